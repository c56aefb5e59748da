/*
 * Stores a city's name, country, region, code, screen position and coordinates behind setters, and
 * builds its display text in toString. CityWeatherImpl keeps one of these per city and passes name
 * and coordinate calls through to it.
 */
package com.apps.weather2;

/**
 * Name, place and coordinates for one city; region, code and note start empty and index starts
 * at -1.
 */
public class LocationInfo
{
	private String name;
	private String country;
	private String region = "";
	private String code = "";
	private float x;
	private float y;
	private int index = -1;
	private String note = "";
	private double latitude = 15; 
	private double longitude = 30;
	private boolean enabled = false;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setRegion(String region) {
		this.region = region;
	} 
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCountry(String country) {
		this.country = country;
	} 
	public void setX(float x) {
		this.x = x;
	}
	public void setY(float y) {
		this.y = y;
	}
	
	@Override
	public String toString()
	{
		// With no region, only the name and a dash are shown and the country is left out; for
		// example, name Oslo with an empty region gives "Oslo - ". A null name prints as null.
		if (region == null || region.equals(""))
		{
			return name+ " - ";
		}
		return name + " - " + region + " - " + country;
	}
}
