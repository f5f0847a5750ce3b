/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics), an analytics service
 * that is not rebuilt here: each hit it is sent becomes a log line, with the screen name set last.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", mTrackingId + " screen=" + mScreenName + " " + hit);
    }
}
