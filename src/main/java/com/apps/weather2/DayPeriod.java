/*
 * Parts of a day; DAY marks an hourly entry and reads back as noon in DayForecast.
 */
package com.apps.weather2;

public enum DayPeriod {

	MORNING,
    NOON,
	EVENING,
	NIGHT,
	DAY
}
