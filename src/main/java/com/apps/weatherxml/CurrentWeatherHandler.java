/*
 * Updates cities already held in the shared WeatherRepository with current-observation data read
 * from an XML stream by SAX. Each city element selects the repository's city by its numeric id,
 * and each following observation element writes its attributes into that city, so an observation
 * must come after a city. The other callbacks do nothing.
 */
package com.apps.weatherxml;

import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.CityWeather;
import com.apps.weather2.CityWeatherImpl;
import com.apps.weather2.WeatherRepository;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CurrentWeatherHandler extends DefaultHandler {
	/**
	 * Set by the latest city element and written by every observation after it.
	 */
	private CityWeather currentCity;
	private String cityName = "";

	private WeatherRepository weatherRepository;

	public CurrentWeatherHandler() {

	}

	@Override
	public void startDocument() {}

	@Override
	public void endDocument() {}

	@Override
	public void characters(char[] ch, int start, int length) {}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		if (localName.equals("city")) {
			CityWeather city = new CityWeatherImpl();
			cityName = attributes.getValue("name");
			city.setName(attributes.getValue("name"));
			weatherRepository = (WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName());
			// The city must already exist in the repository under this id; a missing or
			// non-integer id makes parseInt throw NumberFormatException.
			currentCity = weatherRepository.getCity(Integer.parseInt(attributes
					.getValue("id")));

		} else if (localName.equals("observation")) {
			currentCity.setCondition(WeatherUtils.parseWeatherCondition(attributes.getValue("cd")));
			// Each numeric attribute goes through Integer.parseInt, so a missing or decimal value
			// such as "12.5" throws and stops the parse.
			currentCity.setPriority(Integer.parseInt(attributes
					.getValue("temp")));
			currentCity.setCountry("Humidit\ufffd :" + attributes.getValue("hum")
					+ "%");
			String time = attributes.getValue("time");
			currentCity.setRegion(time);
			currentCity.setVisibility(Integer.parseInt(attributes
					.getValue("precipitation")));
			currentCity.setSummary(attributes.getValue("cdtext"));
			currentCity.setPressure(Integer.parseInt(attributes
					.getValue("pressure")));
			currentCity.setFeelsLike(Integer
					.parseInt(attributes.getValue("uv")));
			currentCity.setRank(Integer.parseInt(attributes.getValue("sp")));
			currentCity.setWindDirection(WeatherUtils
					.parseWindDirection(attributes.getValue("dir")));
		}
	}

	public void endElement(String uri, String localName, String qName) {

	}


}
