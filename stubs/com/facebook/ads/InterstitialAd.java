// Stand-in for Facebook Audience Network's InterstitialAd: never loads; every load reports an
// AdError to the listener on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    /** Time a failed request takes to come back, so that callers that reload on failure do not spin. */
    static final long FAILURE_DELAY_MS = 500;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!destroyed && listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        }, FAILURE_DELAY_MS);
    }

    /** Destroys the ad: no callback is delivered after this. */
    public void destroy() {
        destroyed = true;
    }

    /** Whether an ad is loaded: never here. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows the loaded ad; with none loaded, nothing is shown. */
    public boolean show() {
        return false;
    }
}
