/*
 * Callback that CityWeatherImpl calls with the city as soon as the observer is added.
 */
package com.apps.weather2;

public interface WeatherObserver
{
	void onCityUpdated(CityWeather city);
}
