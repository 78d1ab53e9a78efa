/*
 * Places banner ads into a given layout and shows an interstitial on a counted schedule. The
 * interstitial and its counter are static, so every caller in the app shares one count.
 */
package com.fentefen.hairstyle.stepbystep.utils;

import android.widget.RelativeLayout;

import com.fentefen.hairstyle.stepbystep.AppController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial ads.
 */
public class AdManager {

    static InterstitialAd interstitialAd;
    private static int interstitialCalls = 0;

    /**
     * Puts an ad view of the given size into the container and asks it for an ad.
     */
    public static void bannerAds(RelativeLayout container, AdSize adSize) {
        AdView adView = new AdView(container.getContext());
        adView.setAdSize(adSize);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * On every n-th call shows the interstitial when one is loaded; while none is loaded, asks for one.
     */
    public static void interstitialShow(int every) {
        if (interstitialAd == null) {
            // Built once, on first use, from the application context, so AppController must
            // already have been created.
            interstitialAd = new InterstitialAd(AppController.getInstance());
        }
        // The count rises on every call, including calls that only load. With every 3, a load at
        // call 3 pushes the next showing to call 6.
        interstitialCalls++;
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } else if (interstitialCalls % every == 0) {
            interstitialAd.show();
        }
    }
}
