// Stand-in for Google Analytics v4 (com.google.android.gms.analytics in play-services-analytics-impl),
// which no registry serves here. Own code written from the app's calls in
// support/instrument/analytics/GoogleTracker.java: hits are written to android.util.Log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the fields set on it (they go with every later hit) and logs each hit it sends: the
 * tracker's fields and the hit's own, the hit's winning on the same key.
 */
public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final String mTrackingId;
    private final Map<String, String> mFields = new TreeMap<>();

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /** A null value removes the field. */
    public void set(String key, String value) {
        if (value == null) {
            mFields.remove(key);
        } else {
            mFields.put(key, value);
        }
    }

    public void setAppName(String appName) {
        set("&an", appName);
    }

    public void setAppVersion(String appVersion) {
        set("&av", appVersion);
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", anonymize ? "1" : null);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableExceptionReporting(boolean enable) {
        // This stub only logs. When reporting is enabled, the library's tracker installs an
        // uncaught-exception handler that sends crashes as hits.
        Log.i(TAG, mTrackingId + " exception reporting " + (enable ? "on" : "off"));
    }

    public void setSessionTimeout(long sessionTimeoutSeconds) {
        // This stub only logs. The value is not kept, so hits in this stub carry no session
        // handling.
        Log.i(TAG, mTrackingId + " session timeout " + sessionTimeoutSeconds + " s");
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(mFields);
        hit.putAll(params);
        Log.i(TAG, mTrackingId + " hit " + hit);
    }
}
