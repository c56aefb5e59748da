/*
 * One continent entry from the maps JSON: a name and the City list under key list, left null when
 * that key is absent.
 */
package com.apps.weather2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Continent {

	@SerializedName("continent")
	@Expose
	private String continent;
	@SerializedName("list")
	@Expose
	private List<City> cities = null;

	public String getContinent() {
		return continent;
	}

	public List<City> getCities() {
		return cities;
	}

}
