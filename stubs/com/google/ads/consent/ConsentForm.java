// Stand-in for the ad consent SDK's ConsentForm: the form lives on a consent server that is not
// here, so loading it reports an error to the listener on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onConsentFormError("The consent form could not be loaded: no consent server.");
            }
        });
    }

    /** Shows the form once loaded; it never loads here. */
    public void show() {
    }

    public boolean isShowing() {
        return false;
    }

    public static class Builder {

        private ConsentFormListener listener;

        /**
         * Both arguments are ignored; the SDK's form links the privacy URL.
         */
        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalised ads in the form. */
        public Builder a() {
            return this;
        }

        /** Offers non-personalised ads in the form. */
        public Builder b() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
