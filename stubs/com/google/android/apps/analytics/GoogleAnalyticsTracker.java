// Stand-in for the old Google Analytics tracker: there is no analytics server, so hits are not
// sent; it only keeps which account's session is open.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker instance;

    private String accountId;

    private GoogleAnalyticsTracker() {
    }

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    /**
     * Dispatch period and context are ignored here.
     */
    public void startNewSession(String accountId, int dispatchPeriodSeconds, Context context) {
        this.accountId = accountId;
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    public void trackPageView(String page) {
    }

    public void stopSession() {
        accountId = null;
    }
}
