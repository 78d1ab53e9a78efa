// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain ad size.
package com.google.android.gms.ads;

/**
 * Holds no width or height, unlike the SDK's AdSize.
 */
public final class AdSize {

    /** Full screen width, height by screen size. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
