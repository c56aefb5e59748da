package com.apps.weather2;

/**
 * Unit in which wind speeds are shown.
 */
public enum SpeedUnit
{
	/* 
	 * Kilometers per hour
	 */
	KMPH,
	/**
	 * Miles per hour
	 */
	MPH
}
