/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), an analytics service that is
 * not rebuilt here: it hands out trackers that log their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics mInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GoogleAnalytics();
        }
        return mInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
