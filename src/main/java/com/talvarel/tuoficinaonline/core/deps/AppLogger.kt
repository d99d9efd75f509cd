/*
 * Sends logging to both logcat and Firebase Crashlytics. Debug lines become Crashlytics log
 * entries formatted as "tag --> msg", while errors are recorded as exceptions and the message
 * reaches only logcat. Keys and the numeric user id are set as a Crashlytics custom key and user
 * id.
 */
package com.talvarel.tuoficinaonline.core.deps

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

class AppLogger : Logger {

    override fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
        FirebaseCrashlytics.getInstance().log("$tag --> $msg")
    }

    override fun error(tag: String, msg: String, e: Throwable) {
        Log.e(tag, msg, e)
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    override fun setKey(key: String, value: String) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value)
    }

    override fun setUserIdentifier(id: Long) {
        FirebaseCrashlytics.getInstance().setUserId(id.toString())
    }

}
