/*
 * Catalogue of tile kinds, each holding a grid width span, a height span and the type key stored
 * in a TileConfig. TileConfig.getWidgetKind matches type strings against these keys, and TileView
 * sizes tiles from the spans.
 */
package com.apps.mainpage;

public enum WidgetKind {

	/**
	 * Arguments are width span, height span and key; for example, CITY is 2 columns wide and 3
	 * rows high.
	 */
	GOOGLE_MAP(2, 2, "googlemap"),

	MAP(2, 2, "map"),

	MAP_ADDITIONAL(2, 2, "mapadditional"),

	CITY(2, 3, "locality"),

	EPHEMERIS(1, 1, "ephemeris"),

	NEWS(2, 1, "news"),

	ADD_WIDGET(1, 1, "add_widget"),

	CITY_IMAGE(2, 1, "cityimage"),

	HOURLY(2, 1, "hourlycity"),
	
	HUMIDITY(2, 1, "humiditycity"),
	
	CITY_HIGH_LOW_TEMPERATURE(2, 1, "highlowtemperature"),

	SATELITE(2, 1, "sateliteimage"),

	RADAR(1, 1, "radarimage"),

	CITY_ONE_DAY(1,1, "cityoneday"),

	CITY_ONE_PERIOD(1,1, "cityoneperiod"),

	ALERT(1,1,	"alert"),
	
	ALERT_IMAGE(1,1,	"alertimage"),

	NATIVE_ADD(2,1, "nativead"),

	;

	private int widthSpan = 0;
	private int heightSpan = 0;
	private String key = "";


	WidgetKind(int widthSpan, int heightSpan, String key) {
		this.widthSpan = widthSpan;
		this.heightSpan = heightSpan;
		setKey(key);
	}

	public int getWidthSpan() {
		return widthSpan;
	}

	public int getHeightSpan() {
		return heightSpan;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Enum constants are shared, so changing a key here changes every later lookup by that key.
	 */
	public void setKey(String key) {
		this.key = key;
	}

}
