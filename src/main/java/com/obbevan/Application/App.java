package com.obbevan.Application;

import android.app.Application;

import com.obbevan.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the shared analytics Tracker and tells the activities, from the calls
 * they make on their lifecycle, whether their screen must be built.
 */
public class App extends Application {

    private static boolean mBuildList = false;
    private static boolean mListShown = false;

    private Tracker mTracker;

    /**
     * The tracker is made once and shared by every screen.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }

    /**
     * A new ListActivity, or a DetailActivity that found no list behind it: the next resume
     * builds the list.
     */
    public static void activityCreated() {
        mBuildList = true;
    }

    /**
     * True when the resumed screen must be built: the first resume of a created list. A detail
     * screen gets true, and closes, only when no list was built in this process, so it has
     * nothing to return to.
     */
    public static boolean activityResumed() {
        if (mBuildList) {
            mBuildList = false;
            mListShown = true;
            return true;
        }
        return !mListShown;
    }

    /**
     * ListActivity goes behind another screen. Its layout stays, so nothing changes here.
     */
    public static void activityPaused() {
    }

    /**
     * DetailActivity leaves. The list behind it keeps its layout and is refreshed by its
     * onActivityResult, so nothing changes here.
     */
    public static void activityDestroyed() {
    }
}
