// Stand-in for the ads SDK's interstitial (an ad service is not rebuilt): it loads at once, and
// show() displays nothing but tells the listener that the ad was closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        // Closes inside show(); the SDK waits for the user to dismiss the ad.
        if (listener != null) listener.onAdClosed();
    }
}
