/*
 * The two seasons the app tells apart, read and stored through AppSettings.
 */
package com.apps.weather2;

public enum Season {
	WINTER,
    SUMMER
}
