/*
 * Stand-in for MoPub's banner view (com.mopub.mobileads), an ad service that is not rebuilt here:
 * loading shows a plain "Ad" placeholder and writes a log line naming the ad unit.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView {

    private String mAdUnitId;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd() {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        Log.i("Ads", "MoPub banner loaded: " + mAdUnitId);
    }

    public void destroy() {
        setText(null);
    }
}
