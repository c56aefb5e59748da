// Stand-in for the ad consent SDK's ConsentFormListener.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    /** The form loaded. */
    public void a() {
    }

    /** The form opened. */
    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
