/*
 * Names the three ad networks; AppSettings keys its ad delays by these constants.
 */
package com.apps.weather2;

public enum AdProvider
{
    FACEBOOK,
    ADMOB,
    MOPUB
    ;
}
