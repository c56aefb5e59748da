/*
 * Defines the weather model for one city: a flat list of forecast entries, day forecasts stored
 * under both a DaySlot and a date key, sun times, location fields and observers. Lookups take
 * either a DaySlot or a string key together with a DayPeriod.
 */
package com.apps.weather2;

import java.util.List;

public interface CityWeather
{
	List<ForecastEntry> getForecasts();
	void addForecast(ForecastEntry entry);
	int getCityId();
	void setCityId(int cityId);
	void setX(float x);
	void setY(float y);
	/**
	 * Unlike the other setters this returns an int; CityWeatherImpl returns the offset it was
	 * given.
	 */
	int setGmtOffset(int offset);
	void setSummary(String summary);
	void setFeelsLike(int feels);
	void setVisibility(int visibility);
	void setPressure(int pressure);
	String getSunrise();
	void setSunrise(String sunrise);
	String getSunset();
	void setSunset(String sunset);
	void setCountry(String country);
	void setPriority(int priority);
	void setCondition(WeatherCondition condition);
	void addObserver(WeatherObserver observer);
	void removeObserver(WeatherObserver observer);
    String getName();
    void setName(String displayName);
    String getRegion();
    void setRegion(String region);
	void setWindDirection(WindDirection dir);
	void setRank(int rank);
	void setDayForecast(String dayLabel, String dayCode, DayForecast forecast);
	ForecastEntry getForecast(DaySlot currentDay, DayPeriod period);
	DayForecast getDayForecast(DaySlot currentDay);
	DayForecast getDayForecastByKey(String dayCode);
	ForecastEntry getForecast(String string, DayPeriod night);
	void setLatitude(double latitude);
	void setLongitude(double longitude);
 
}
