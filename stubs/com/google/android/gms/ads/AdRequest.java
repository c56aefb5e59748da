// Stand-in for the Google Mobile Ads SDK's AdRequest: a request with its adapters' extras, built by its Builder.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class AdRequest {

    /** The error code every load reports here: there is no ad server, so no ad fills. */
    static final int ERROR_CODE_NO_FILL = 3;

    /** Time a failed request takes to come back, so that callers that reload on failure do not spin. */
    private static final long FAILURE_DELAY_MS = 500;

    private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    private AdRequest() {
    }

    /** The extras added for the adapter, or null. */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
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

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /** Adds extras for the adapter, such as AdMob's "npa" (non-personalized ads). */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            AdRequest request = new AdRequest();
            request.networkExtras.putAll(networkExtras);
            return request;
        }
    }
}
