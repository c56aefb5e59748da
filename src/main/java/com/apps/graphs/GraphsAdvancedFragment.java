/*
 * Shows a dashboard of weather tiles for the current city inside a scroll view, with an optional
 * ad banner. onCreateView inflates the layout, links the dashboard to its scroll view, and loads
 * or hides the ad. onResume rebuilds the tiles each time the fragment comes back into view. The
 * city name and id come from the WeatherManager service, which is looked up by class name.
 */
package com.apps.graphs;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.volley.RequestQueue;
import com.apps.articles.VolleyManager;
import com.apps.mainpage.TableauDeBordView;
import com.apps.mainpage.TileConfig;
import com.apps.mainpage.TileView;
import com.apps.mainpage.WidgetKind;
import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.seltevex.englandweather.R;

public class GraphsAdvancedFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();

	private ScrollView scrollView;
	private TableauDeBordView dashboardView;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The spinner turned on here is turned off at the end of loadGraphs, which runs from
		// onResume.
		getActivity().setProgressBarIndeterminateVisibility(true);
		rootView = inflater.inflate(R.layout.graphs_advanced_layout, container, false);
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
		AdView adView = (AdView) rootView.findViewById(R.id.admainmap);
		dashboardView = (TableauDeBordView) rootView.findViewById(R.id.vgv);
		dashboardView.setScrollView(scrollView);
		AdView articleAdView = (AdView) rootView.findViewById(R.id.adarticle);

		// The service is used through its AppSettings type to decide whether to hide the banner or
		// load an ad into it.
		AppSettings weatherManager = (AppSettings) ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());
		if (!weatherManager.isArticleAdsEnabled()) {
			articleAdView.setVisibility(View.GONE);
		} else {
			AdRequest adRequest = weatherManager.getAdRequest();
			articleAdView.loadAd(adRequest);
		}

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Tiles are rebuilt on every resume, so a city change made elsewhere shows once the
		// fragment returns.
		loadGraphs();
	}

	private void loadGraphs(){
		AppSettings weatherManager = (AppSettings) ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());
		// Existing tiles are removed first; without this step, each resume would append another
		// three tiles to the dashboard.
		dashboardView.clearTiles();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(weatherManager.getContext());
		sharedPreferences.getString("turkeydisplayedfavoriscity", "London");


		// Three default tiles are added in this order: high/low temperature, hourly, then
		// humidity. Each is built from a fresh TileConfig carrying the same displayed city name
		// and city id.
		TileConfig config = new TileConfig();
		config.setDefault(true);
		config.setWidgetType(WidgetKind.CITY_HIGH_LOW_TEMPERATURE.getKey());
		config.setDisplayedName(weatherManager.getDisplayedCityName());
		config.setCityId(weatherManager.getCityId());
		TileView cityTemperature = new TileView(weatherManager.getContext(), config);
		dashboardView.addTile(cityTemperature);

		config = new TileConfig();
		config.setDefault(true);
		config.setWidgetType(WidgetKind.HOURLY.getKey());
		config.setDisplayedName(weatherManager.getDisplayedCityName());
		config.setCityId(weatherManager.getCityId());
		TileView hourly = new TileView(weatherManager.getContext(), config);
		dashboardView.addTile(hourly);

		config = new TileConfig();
		config.setDefault(true);
		config.setWidgetType(WidgetKind.HUMIDITY.getKey());
		config.setDisplayedName(weatherManager.getDisplayedCityName());
		config.setCityId(weatherManager.getCityId());
		TileView humidity = new TileView(weatherManager.getContext(), config);
		dashboardView.addTile(humidity);
		dashboardView.invalidate();
		// The spinner is switched off as soon as the three tiles have been added.
		getActivity().setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
	}
}
