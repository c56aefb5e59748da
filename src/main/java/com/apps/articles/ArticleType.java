package com.apps.articles;

/**
 * Category of an article, read from its "field"; it picks the category colour.
 */
public enum ArticleType {
	/**
	 * FORECAST is the default for any unrecognised "field" value.
	 */
	FORECAST, ALERT, DISASTER, NEWS
}
