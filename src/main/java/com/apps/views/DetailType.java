package com.apps.views;

/**
 * Types of weather detail views displayed per forecast day.
 * The selected detail type determines which data is shown in the forecast view.
 */
public enum DetailType {
	/** Wind speed and direction arrow. */
	WIND,
	/**
	 * Condition icons with low and high temperature.
	 */
	WEATHER_CONDITION,
	/**
	 * In this view, types without a branch in DayWeatherView.draw show only the day label.
	 */
	EPHEMERIS,
	TIDE,
	HUMIDITY,
	/** Probability of precipitation. */
	POP,
	CITY
}
