// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
// serves here. Own code written from the app's calls (OOLApplication.kt, core/deps/AppLogger.kt):
// it writes what it is given to android.util.Log while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /**
     * This stub starts enabled in every process. The library keeps a value set through
     * setCrashlyticsCollectionEnabled across later launches of the app.
     */
    private volatile boolean mCollectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.i(TAG, "collection " + (enabled ? "enabled" : "disabled"));
    }

    public void log(String message) {
        if (mCollectionEnabled) {
            Log.i(TAG, "log: " + message);
        }
    }

    public void recordException(Throwable throwable) {
        if (mCollectionEnabled) {
            Log.w(TAG, "non-fatal exception", throwable);
        }
    }

    public void setCustomKey(String key, String value) {
        if (mCollectionEnabled) {
            Log.i(TAG, "key " + key + " = " + value);
        }
    }

    public void setUserId(String identifier) {
        if (mCollectionEnabled) {
            Log.i(TAG, "user id " + identifier);
        }
    }
}
