/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (play-services-ads is not served here).
 * Only the callback that the app overrides is here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
