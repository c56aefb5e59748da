// Stand-in for the Google Mobile Ads SDK's AdRequest: an opaque request, built by its Builder.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {

    /** The error code every load reports here: there is no ad server, so no ad fills. */
    static final int ERROR_CODE_NO_FILL = 3;

    /** Time a failed request takes to come back, so that callers that reload on failure do not spin. */
    private static final long FAILURE_DELAY_MS = 500;

    private AdRequest() {
    }

    /** Reports the no-fill failure to the listener the ad holds when the answer arrives. */
    static void failLater(final Supplier<AdListener> currentListener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            AdListener listener = currentListener.get();
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        }, FAILURE_DELAY_MS);
    }

    public static class Builder {

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
