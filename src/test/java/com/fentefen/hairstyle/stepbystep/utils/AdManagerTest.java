/*
 * Swaps AdManager's static interstitialAd for an anonymous InterstitialAd whose loaded flag the
 * test flips and whose show calls it counts. Both values sit in one-element arrays so the inner
 * class can change them.
 */
package com.fentefen.hairstyle.stepbystep.utils;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The interstitial shows on every n-th call, once one is loaded. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void showsTheLoadedInterstitialOnEveryNthCall() {
        final int[] shown = {0};
        final boolean[] loaded = {false};
        AdManager.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean isLoaded() {
                return loaded[0];
            }

            @Override
            public void show() {
                shown[0]++;
            }
        };
        // Three calls, one full cycle of n = 3, must show nothing while no ad is loaded.
        for (int call = 0; call < 3; call++) {
            AdManager.interstitialShow(3);
        }
        assertEquals(0, shown[0]);

        loaded[0] = true;
        // Six loaded calls span two cycles of three, so exactly two shows are expected.
        for (int call = 0; call < 6; call++) {
            AdManager.interstitialShow(3);
        }
        assertEquals(2, shown[0]);
    }
}
