/*
 * Holds the configuration of one dashboard tile: city, displayed name, widget id, type string,
 * flags and free-form string extras. TileView reads it twice: it gets the grid spans through
 * getWidgetKind, and it copies the fields and every extra into the fragment's arguments.
 * getWidgetKind compares the type string with each WidgetKind key in turn and falls back to
 * ADD_WIDGET when none matches.
 */
package com.apps.mainpage;

import java.util.HashMap;
import java.util.Map;

public class TileConfig {
	private int cityId;
	private String cityName;
	private String displayedName;
	private int widgetId = 0;
	private String widgetType;
	private boolean isDefault = false;
	/**
	 * isCity and isClickable have no setters, so they are true for every instance.
	 */
	private boolean isCity = true;
	private boolean isClickable = true;
	private boolean isModifiable = true;
	private String emptyText = "";

	/**
	 * setExtras stores the given map as it is, and TileView iterates it when loading a fragment,
	 * so it must not be null.
	 */
	private Map<String, String> extras;

	/**
	 * cityId stays 0 and widgetType stays null; with a null type, getWidgetKind returns
	 * ADD_WIDGET.
	 */
	public TileConfig() {
		this.widgetId = 0;
		this.isDefault = false;
		this.cityName = "";
		this.displayedName = "";
		this.isModifiable = true;
		this.isClickable = true;
		this.extras = new HashMap<String, String>();
	}

	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public boolean isCity() {
		return isCity;
	}
	public boolean isClickable() {
		return isClickable;
	}
	public boolean isModifiable() {
		return isModifiable;
	}
	public void setModifiable(boolean isModifiable) {
		this.isModifiable = isModifiable;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public Map<String, String> getExtras() {
		return extras;
	}
	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}
	/**
	 * The enum key is the receiver of equals, so a null type never throws. Matching is
	 * case-sensitive: "hourlycity" gives HOURLY (2 wide, 1 high), but "HourlyCity" gives
	 * ADD_WIDGET.
	 */
	public WidgetKind getWidgetKind() {
		if (WidgetKind.MAP.getKey().equals(widgetType)) {
			return WidgetKind.MAP;
		} else if (WidgetKind.MAP_ADDITIONAL.getKey().equals(widgetType)) {
			return WidgetKind.MAP_ADDITIONAL;
		} else if (WidgetKind.CITY.getKey().equals(widgetType)) {
			return WidgetKind.CITY;
		} else if (WidgetKind.EPHEMERIS.getKey().equals(widgetType)) {
			return WidgetKind.EPHEMERIS;
		} else if (WidgetKind.NEWS.getKey().equals(widgetType)) {
			return WidgetKind.NEWS;
		} else if (WidgetKind.MAP.getKey().equals(widgetType)) {
			return WidgetKind.MAP;
		} else if (WidgetKind.CITY_IMAGE.getKey().equals(widgetType)) {
			return WidgetKind.CITY_IMAGE;
		} else if (WidgetKind.HOURLY.getKey().equals(widgetType)) {
			return WidgetKind.HOURLY;
		} else if (WidgetKind.CITY_ONE_DAY.getKey().equals(widgetType)) {
			return WidgetKind.CITY_ONE_DAY;
		} else if (WidgetKind.CITY_ONE_PERIOD.getKey().equals(widgetType)) {
			return WidgetKind.CITY_ONE_PERIOD;
		} else if (WidgetKind.ALERT.getKey().equals(widgetType)) {
			return WidgetKind.ALERT;
		} else if (WidgetKind.SATELITE.getKey().equals(widgetType)) {
			return WidgetKind.SATELITE;
		} else if (WidgetKind.NATIVE_ADD.getKey().equals(widgetType)) {
			return WidgetKind.NATIVE_ADD;
		} else if (WidgetKind.ALERT_IMAGE.getKey().equals(widgetType)) {
			return WidgetKind.ALERT_IMAGE;
		} else if (WidgetKind.RADAR.getKey().equals(widgetType)) {
			return WidgetKind.RADAR;
		} else if (WidgetKind.CITY_HIGH_LOW_TEMPERATURE.getKey().equals(widgetType)) {
			return WidgetKind.CITY_HIGH_LOW_TEMPERATURE;
		} else if (WidgetKind.GOOGLE_MAP.getKey().equals(widgetType)) {
			return WidgetKind.GOOGLE_MAP;
		} else if (WidgetKind.HUMIDITY.getKey().equals(widgetType)) {
			return WidgetKind.HUMIDITY;
		}
		return WidgetKind.ADD_WIDGET;
	}
	public String getWidgetType() {
		return widgetType;
	}
	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDisplayedName() {
		return displayedName;
	}

	public void setDisplayedName(String displayedName) {
		this.displayedName = displayedName;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public int getWidgetId() {
		return widgetId;
	}
}
