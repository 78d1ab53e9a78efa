// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an interstitial that
// never fills, so it is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // No ad service here: the request never fills.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
