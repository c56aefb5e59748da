/*
 * Weather states that a forecast entry can carry, filled in by WeatherUtils.parseWeatherCondition.
 * Constant names mix upper and lower case, so any lookup through valueOf must use the exact
 * spelling.
 */
package com.apps.weather2;

public enum WeatherCondition {

	MOSTLY_SUNNY,
	PARTLY_CLOUDY,
	QUITE_CLOUDY,
	MOSTLY_CLOUDY, 
	CLOUDY, 
	RAIN,
	CHANCE_OF_RAIN,
	CHANCE_OF_RAIN_QUESTION,
	THUNDERSTORM,
	CHANCE_OF_SNOW, 
	SNOW,
	SNOW_QUESTION,
	SLEET,
	FOG, 
	HAZY, 
	Flurries,
	CLEAR, 
	chancetstorms,
	chancetstormswithout, 
	chancesleet, 
	chanceflurries,
	FEW_SHOWERS, 
	SOME_RAIN,
	SOME_RAIN_QUESTION,
	HEAVY_RAIN,
	SNOW_SHOWERS,
	SNOW_SHOWERS_QUESTION,
	SNOW_MIXED,
	MIST,
	DUST_LOW,
	DUST_HIGH, 
	chancetstorms_question,
	DUST_LOW_QUESTION,
	DUST_HIGH_QUESTION, 
	HEAVY_RAIN_STORM

}
