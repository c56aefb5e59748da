package com.seltevex;

/**
 * Position values. WeatherPanel compares the theme config against NONE.
 */
public enum MapPosition
{
	EAST,
    CENTER,
	WEST,
    SOUTH,
    NONE

}
