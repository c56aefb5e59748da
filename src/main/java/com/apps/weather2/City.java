/*
 * Holds one city entry that Gson fills from JSON, with each field read back through a getter only;
 * the id stays a String, unlike the int ids used by CityWeather.
 */
package com.apps.weather2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City {

	@SerializedName("id")
	@Expose
	private String cityId;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("country")
	@Expose
	private String country;
	@SerializedName("icon")
	@Expose
	private String icon;
	@SerializedName("displayedname")
	@Expose
	private String displayedName;

	public String getCityId() {
		return cityId;
	}

	public String getName() {
		return name;
	}

	public String getCountry() {
		return country;
	}

	public String getIcon() {
		return icon;
	}

	public String getDisplayedName() {
		return displayedName;
	}

}
