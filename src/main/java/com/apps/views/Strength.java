package com.apps.views;

/**
 * Three-step level scale: high, medium, low.
 */
public enum Strength {
	/**
	 * The constant names are used as written, including MEDUIM.
	 */
	HIGH, MEDUIM, LOW
}
