/*
 * Two sizes selecting DayForecastView's label styling and icon visibility.
 */
package com.apps.views;

public enum WidgetSize {
	LARGE,
	SMALL
}
