// Stand-in for the Google Mobile Ads SDK's AdListener: callbacks of an ad view or interstitial.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Never called here: ads never fill. */
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void c() {
    }

    public void d() {
    }

    /** The load failed; here always with {@link AdRequest#ERROR_CODE_NO_FILL}. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
