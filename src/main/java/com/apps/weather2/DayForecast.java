/*
 * Holds one day's forecast as four ForecastEntry fields, one per period, plus sunrise and sunset
 * strings. WeatherRepository fills it by hour, and CityWeatherImpl reads it by DayPeriod.
 */
package com.apps.weather2;

import java.util.Vector;

public class DayForecast 
{
	private Vector<Object> entries = new Vector<Object>();
	private Vector<Object> extraEntries = new Vector<Object>();
	private ForecastEntry morning;
	private ForecastEntry noon;
	private ForecastEntry evening;
	private ForecastEntry night;
	private String sunrise;
	private String sunset;
	public String getSunrise() {
		return sunrise;
	}
	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}
	public String getSunset() {
		return sunset;
	}
	public void setSunset(String sunset) {
		this.sunset = sunset;
	}
	
	/**
	 * DAY has no field and falls to the default branch, so it returns the noon entry; a period
	 * never set returns null.
	 */
	public ForecastEntry getPeriod(DayPeriod period) 
	{
		switch (period) {
		case NOON:
			return noon;
		case EVENING:
			return evening;
		case NIGHT:
		    return night;
		case MORNING:
			return morning;
		default:
			return noon;
		}
	}
	/**
	 * Setting DAY does nothing, so no entry can be stored under it.
	 */
	public void setPeriod(DayPeriod period, ForecastEntry entry) 
	{
		switch (period) {
		case NOON:
			noon = entry;
			break;
		case EVENING:
			evening = entry;
			break;
		case NIGHT:
		    night = entry;
		    break;
		case MORNING:
			morning = entry;
			break;
		default:
			break;
		}
	}

	
	
}
