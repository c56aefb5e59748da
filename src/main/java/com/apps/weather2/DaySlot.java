/*
 * Days a forecast can belong to, from NONE and CURRENT through seven following days.
 */
package com.apps.weather2;

public enum DaySlot {

	NONE,
	CURRENT,
	DAY_ONE,
	DAY_TWO,
	DAY_THREE,
	DAY_FOUR,
	DAY_FIVE,
	DAY_SIX,
	DAY_SEVEN 
}
