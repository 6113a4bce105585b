// Stand-in for the ads SDK's AdListener (an ad service is not rebuilt).
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdClosed exists here; the SDK has more callbacks.
     */
    public void onAdClosed() {
    }
}
