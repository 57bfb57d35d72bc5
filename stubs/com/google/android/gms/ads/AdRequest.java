/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads is not served here).
 * It carries nothing: the stand-in InterstitialAd asks no ad server.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
