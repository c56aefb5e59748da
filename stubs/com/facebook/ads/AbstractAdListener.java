// Stand-in for Facebook Audience Network's AbstractAdListener: banner callbacks.
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onError(Ad ad, AdError adError) {
    }

    /** The ad loaded (never happens here: ads never fill). */
    public void a(Ad ad) {
    }
}
