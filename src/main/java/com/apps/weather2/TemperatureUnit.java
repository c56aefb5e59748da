/*
 * Units for showing temperature, Celsius or Fahrenheit, as returned by AppSettings.
 */
package com.apps.weather2;

public enum TemperatureUnit
{
    C,
    F
}
