/*
 * Compass directions for wind, plus VARIABLE; WeatherUtils maps degrees to these.
 */
package com.apps.weather2;

public enum WindDirection
{
    NORTH,
    EAST,
    WEST,
    SOUTH,
    NORTH_WEST,
    NORTH_EAST,
    SOUTH_WEST,
    SOUTH_EAST,
    VARIABLE
    ;


}
