package com.seltevex;

/**
 * Position values. WeatherPanel and MainActivity compare the map position against NONE.
 */
public enum MapPosition
{
	EAST,
    CENTER,
	WEST,
    SOUTH,
    NONE

}
