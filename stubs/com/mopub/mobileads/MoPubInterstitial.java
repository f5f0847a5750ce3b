/*
 * Stand-in for MoPub's MoPubInterstitial (com.mopub.mobileads), an ad service that is not rebuilt
 * here: loading makes it ready and tells the listener; showing a ready one writes a log line naming
 * its ad unit, then tells the listener that it was shown and dismissed.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        mReady = true;
        if (mListener != null) {
            mListener.onInterstitialLoaded(this);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (mReady) {
            mReady = false;
            Log.i("Ads", "MoPub interstitial shown: " + mAdUnitId);
            if (mListener != null) {
                mListener.onInterstitialShown(this);
                mListener.onInterstitialDismissed(this);
            }
        }
    }

    public void destroy() {
        mReady = false;
        mListener = null;
    }
}
