/*
 * Turns the window flag that keeps the screen on either on or off for an activity; a null activity
 * or window does nothing.
 */
package com.talvarel.tuoficinaonline.support.ui

import android.app.Activity
import android.view.WindowManager

fun keepScreenOn(activity: Activity?, on: Boolean) {
    if (on) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
