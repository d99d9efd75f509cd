/*
 * Looks up a string resource through the Context supplied by inject, so callers need no Context of
 * their own.
 */
package com.talvarel.tuoficinaonline.support.ui

import android.content.Context

import androidx.annotation.StringRes

import com.talvarel.tuoficinaonline.instrument.inject

fun getString(@StringRes resId: Int): String =
    inject(Context::class.java).resources.getString(resId)
