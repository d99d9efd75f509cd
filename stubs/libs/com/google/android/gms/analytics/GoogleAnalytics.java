// Stand-in for Google Analytics v4 (com.google.android.gms.analytics in play-services-analytics-impl),
// which no registry serves here. Own code written from the app's calls in
// support/instrument/analytics/GoogleTracker.java: hits are written to android.util.Log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    /** One instance per process; the stand-in needs nothing from the context. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
