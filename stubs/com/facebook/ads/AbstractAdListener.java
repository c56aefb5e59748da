// Stand-in for Facebook Audience Network's AbstractAdListener: banner callbacks.
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onError(Ad ad, AdError adError) {
    }

    /** Never called here: ads never fill. */
    public void onAdLoaded(Ad ad) {
    }
}
