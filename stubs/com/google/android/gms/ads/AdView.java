/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads), an ad service that is
 * not rebuilt here: loading shows a plain "Ad" placeholder and writes a log line.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        Log.i("Ads", "AdMob banner loaded");
    }
}
