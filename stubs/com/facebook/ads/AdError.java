// Stand-in for Facebook Audience Network's AdError: the error an ad reports when it does not load.
package com.facebook.ads;

public class AdError {

    /** The error every load reports here: there is no ad server, so no ad fills. */
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
