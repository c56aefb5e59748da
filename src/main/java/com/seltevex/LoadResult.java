/*
 * Weather load outcomes; SplashActivity handles every non-SUCCESS value the same way.
 */
package com.seltevex;

public enum LoadResult
{
    SUCCESS,
    FAILED_API_VERSION_OLD,
    FAILED_DATA_NOT_UP_TO_DATE,
    FAILED;
}
