// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (ad service, not rebuilt).
// A request carries nothing: the stand-in ads never fetch anything.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
