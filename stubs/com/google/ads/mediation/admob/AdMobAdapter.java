// Stand-in for the Google Mobile Ads SDK's AdMobAdapter: the key under which a request carries AdMob's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
