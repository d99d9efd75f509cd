/*
 * Shows a long toast using a Context obtained from inject, either resolving a string resource id
 * or displaying the given text as is.
 */
package com.talvarel.tuoficinaonline.support.ui

import android.content.Context
import android.widget.Toast
import com.talvarel.tuoficinaonline.instrument.inject

inline fun showToast(resource: Int) {
    val context = inject<Context>()
    Toast.makeText(context, context.getString(resource), Toast.LENGTH_LONG).show()
}

inline fun showToast(text: String) {
    val context = inject<Context>()
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}
