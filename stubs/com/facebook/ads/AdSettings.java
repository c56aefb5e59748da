// Stand-in for Facebook Audience Network's AdSettings.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    /** Registers a test device; only an ad server would use it, and there is none here. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
