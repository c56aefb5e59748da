package com.apps.alerts;

import com.apps.articles.ArticleDetailFragment;
import com.apps.weather2.WeatherManager;

/**
 * The alert page for the current city, shown like the detailed text forecast.
 */
public class AlertFragment extends ArticleDetailFragment {

	/**
	 * Shows the alert detail URL in place of the article detail URL.
	 */
	@Override
	protected String getDetailUrl(WeatherManager manager) {
		return manager.alertDetailUrl;
	}
}
