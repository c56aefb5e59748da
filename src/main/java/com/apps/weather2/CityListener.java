/*
 * Callback that WeatherRepository calls for each city it stores, and for every stored city when
 * the listener is added.
 */
package com.apps.weather2;

public interface CityListener
{
	void onCityChanged(CityWeather city);
}
