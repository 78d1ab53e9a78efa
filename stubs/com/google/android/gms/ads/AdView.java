// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner view that
// never fills, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Unlike the SDK, a missing ad size throws nothing here.
     */
    public void loadAd(AdRequest request) {
        // No ad service here: the request never fills.
    }
}
