/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (play-services-ads is not served here).
 * It never fetches or shows an ad: loadAd() counts as loaded on the main thread's next turn, as a
 * real load arrives later, and show() closes the "ad" at once through the listener's onAdClosed().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {

    private final Handler mHandler;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mHandler.post(() -> mLoaded = true);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }
}
