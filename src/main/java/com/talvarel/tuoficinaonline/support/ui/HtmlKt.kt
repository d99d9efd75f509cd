/*
 * Parses an HTML string into styled Spanned text, using the mode-flag overload on Android N and
 * later.
 */
@file:JvmName("HtmlKt")

package com.talvarel.tuoficinaonline.support.ui

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String.toHtml(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}
