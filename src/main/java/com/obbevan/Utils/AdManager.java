/*
 * Manages full-screen interstitial ads from the network that config.getAdServer() names, AdMob or
 * MoPub. The constructor builds the regular interstitial for that network and starts loading it.
 * Listeners load a fresh ad after an AdMob close, or after a MoPub failure, click or dismissal, so
 * one is usually ready. Activities call show() on each view. It counts down a per-screen counter
 * taken from the config and shows the ad when the counter reaches zero. Setting showOnStart before
 * a show() call also loads a separate start-up interstitial once. With MoPub the Context must be
 * an Activity, because it is cast.
 */
package com.obbevan.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.obbevan.Config.Config;
import com.obbevan.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class AdManager {

    String TAG = "ADMANAGER";
    public Context mContext;
    private InterstitialAd mInterstitialAd;
    private MoPubInterstitial mInterstitialMopub;
    private MoPubInterstitial mInitInterstitialMopub;
    private InterstitialAd mInitInterstitialAd;
    private Config mConfig;
    /**
     * Views left before the next interstitial in ListActivity and DetailActivity; each starts at
     * its config value and is reset to it after firing.
     */
    private int adGridCount;
    private int adDetailCount;
    /**
     * One-shot flag set by the caller; show() clears it the first time it sees it true.
     */
    public boolean showOnStart = false;

    public AdManager(Context context, Config config){
        mContext = context;
        mConfig = config;
        adGridCount = config.getAdGridView();
        adDetailCount = config.getAdDetailView();

        // For any other server value no ad object is created, and requestNewInterstitial then does
        // nothing either.
        switch (mConfig.getAdServer()){
            case ADMOB:
                startAdmob();
                break;
            case MOPUB:
                startMopub();
                break;
        }

        // Loading right away gives the ad time to arrive before a counter first reaches zero.
        requestNewInterstitial();
    }

    private void startAdmob(){
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.ads_interstitial_default));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requesting a new ad after each close means the next countdown has a loaded ad to
                // show.
                requestNewInterstitial();
            }
        });
    }

    private void startMopub(){
        // The cast fails with ClassCastException unless mContext is an Activity.
        mInterstitialMopub = new MoPubInterstitial((Activity) mContext, mContext.getString(R.string.mopub_interstitial_default));
        mInterstitialMopub.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {}
            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) { requestNewInterstitial(); }
            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {}
            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) { requestNewInterstitial();}
            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) { requestNewInterstitial(); }
        });
    }

    private void showOnStartInterstitialIfNeeded(){
        if(showOnStart){
            // Cleared before loading, so the start-up ad is requested only once per time the flag
            // is set.
            showOnStart = false;
            switch (mConfig.getAdServer()){
                case ADMOB:
                    mInitInterstitialAd = new InterstitialAd(mContext);
                    mInitInterstitialAd.setAdUnitId(mContext.getString(R.string.ads_interstitial_init));
                    mInitInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The start-up ad is shown 4000 ms after it loads, and only if it is
                            // still loaded at that moment.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (mInitInterstitialAd != null && mInitInterstitialAd.isLoaded()) {
                                        mInitInterstitialAd.show();
                                    }
                                }
                            }, 4000);
                        }
                    });
                    // Marks the emulator as a test device, so it receives test ads.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                    mInitInterstitialAd.loadAd(adRequest);
                    break;
                case MOPUB:
                    mInitInterstitialMopub = new MoPubInterstitial((Activity) mContext, mContext.getString(R.string.mopub_interstitial_init));
                    mInitInterstitialMopub.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (mInitInterstitialMopub != null && mInitInterstitialMopub.isReady()) {
                                        mInitInterstitialMopub.show();
                                    }
                                }
                            }, 4000);
                        }
                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) { }
                        @Override
                        public void onInterstitialShown(MoPubInterstitial interstitial) { }
                        @Override
                        public void onInterstitialClicked(MoPubInterstitial interstitial) { }
                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) { }
                    });
                    mInitInterstitialMopub.load();
                    break;
            }
        }
    }

    public void show(){
        // The match is on the simple class name, so activities with any other name never count
        // down. Example: with getAdGridView() = 3, the third call from ListActivity shows an ad
        // and resets the counter to 3. A config value of 0 or less goes negative and never equals
        // 0, so no ad shows.
        if(mContext.getClass().getSimpleName().equals("ListActivity")){
            adGridCount--;
            if(adGridCount == 0){
                showInterstitial();
                adGridCount = mConfig.getAdGridView();
            }
        }

        if(mContext.getClass().getSimpleName().equals("DetailActivity")){
            adDetailCount--;
            if(adDetailCount == 0){
                showInterstitial();
                adDetailCount = mConfig.getAdDetailView();
            }
        }

        // Runs on every call but does work only while showOnStart is true.
        showOnStartInterstitialIfNeeded();
    }

    private void showInterstitial(){
        // After 250 ms the ad is shown only if it has loaded by then; otherwise this turn is
        // skipped, while the counter has already been reset.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                switch (mConfig.getAdServer()){
                    case ADMOB:
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        break;
                    case MOPUB:
                        if (mInterstitialMopub != null && mInterstitialMopub.isReady()) {
                            mInterstitialMopub.show();
                        }
                        break;
                }
            }
        }, 250);
    }

    private void requestNewInterstitial() {
        switch (mConfig.getAdServer()){
            case ADMOB:
                // The ad object is created if it is missing, so loadAd always has a target.
                if(mInterstitialAd==null){
                    startAdmob();
                }
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                mInterstitialAd.loadAd(adRequest);
                break;
            case MOPUB:
                if(mInterstitialMopub==null){
                    startMopub();
                }
                mInterstitialMopub.load();
                break;
        }
    }

    /**
     * Only the MoPub instances are destroyed here; the AdMob objects are left as they are.
     */
    public void destroy(){
        if(mInterstitialMopub!=null){
            mInterstitialMopub.destroy();
        }
        if(mInitInterstitialMopub!=null){
            mInitInterstitialMopub.destroy();
        }
    }
}
