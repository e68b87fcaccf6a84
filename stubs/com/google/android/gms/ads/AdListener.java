// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (ad service, not rebuilt).
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Only onAdLoaded exists here; the real AdListener has more callbacks.
     */
    public void onAdLoaded() {
    }
}
