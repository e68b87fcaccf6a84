// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (ad service, not rebuilt).
// An empty view for layouts: loadAd only tells the listener onAdLoaded; nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Called at once inside loadAd, unlike the real ad, which loads asynchronously.
            adListener.onAdLoaded();
        }
    }
}
