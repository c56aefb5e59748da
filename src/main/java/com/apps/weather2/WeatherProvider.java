/*
 * Looks up a city's weather by integer id; WeatherRepository answers it from a map.
 */
package com.apps.weather2;

public interface WeatherProvider {
	CityWeather getCity(int cityId);
}
