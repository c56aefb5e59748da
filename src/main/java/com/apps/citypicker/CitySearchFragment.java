/*
 * Lets the user look up a city by name and pick one from the results. On creation it fetches the
 * shared AppSettings from ServiceLocator, registers itself as its Refreshable and fires its own
 * search click once. A click shows the progress bar and hands the typed name to setAccountName.
 * refresh() later fills the list from dataManager.getLocations(). Tapping or selecting a row
 * stores that location as the chosen city in AppSettings, CityDirectory and the default
 * SharedPreferences, then either leaves the screen or reloads the main activity.
 */
package com.apps.citypicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.apps.weather.CityDirectory;
import com.apps.weather2.AppSettings;
import com.apps.weather2.LocationInfo;
import com.apps.weather2.Refreshable;
import com.apps.weather2.WeatherManager;
import com.apps.util.ServiceLocator;
import com.seltevex.UpdateWidgetActivity;
import com.seltevex.englandweather.R;

public class CitySearchFragment extends Fragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, Refreshable {

	View rootView;
	ListView listView;
	private AppSettings dataManager;
	/**
	 * Name put in the search box and passed to setAccountName when the view is built; it stays
	 * empty when the no-argument constructor is used.
	 */
	String initialCity = "";
	/**
	 * Android recreates fragments through this public no-argument constructor, and the initial
	 * city is not saved in arguments, so a recreated instance starts with an empty one.
	 */
	public CitySearchFragment() {
		initialCity = "";
	}
	public CitySearchFragment(String initialCity) {
		this.initialCity = initialCity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.selectcitylayout, container, false);
		ServiceLocator locator = ServiceLocator.instance;
		dataManager = (AppSettings) locator.lookup(WeatherManager.class
				.getName());
		// refresh() reads rootView and listView, which are both assigned in this method.
		dataManager.setRefreshable(this);
		ImageView button = (ImageView) rootView
				.findViewById(R.id.searchbutton);
		button.setOnClickListener(new SearchClickListener());

		listView = (ListView) rootView.findViewById(R.id.mylist2);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
		// The list starts empty and only gets rows once refresh() finds locations.
		String[] values = new String[] {};
		ArrayAdapter adapter = new ArrayAdapter(rootView.getContext(),
				android.R.layout.simple_list_item_1, values);
		listView.setAdapter(adapter);
		// Fills the box before the click below, so the first search carries the initial city.
		if(initialCity != null && initialCity != "")
		{
			EditText editText = (EditText) rootView.findViewById(R.id.citynameedittext);
			editText.setText(initialCity);
			dataManager.setAccountName(initialCity);
		}
		// Runs SearchClickListener once at creation, so the progress bar shows and whatever the
		// box holds is passed on without the user pressing the button.
		button.callOnClick();
		return rootView;
	}

	private class SearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			ProgressBar pbar = (ProgressBar) rootView
					.findViewById(R.id.search_progressbar);
			pbar.setVisibility(View.VISIBLE);

			EditText editText = (EditText) rootView
					.findViewById(R.id.citynameedittext);
			String cityName = editText.getText().toString();
			if (cityName != null && cityName != "")
				dataManager.setAccountName(cityName);
			
			// Hides the soft keyboard tied to the text box's window after each search.
			InputMethodManager imm = (InputMethodManager) rootView.getContext()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	public void refresh() {
		// While getLocations() is null nothing changes, so the progress bar stays up.
		if (dataManager.getLocations() != null) {
			if (rootView != null) {
				ImageView button = (ImageView) rootView
						.findViewById(R.id.searchbutton);
				button.setVisibility(View.VISIBLE);
				ProgressBar pbar = (ProgressBar) rootView
						.findViewById(R.id.search_progressbar);
				pbar.setVisibility(View.INVISIBLE);
			}
			// Rows come from getLocations().toArray() in list order, so row i is
			// getLocations().get(i), the index onItemClick relies on; ArrayAdapter shows each
			// location's toString().
			ArrayAdapter adapter = new ArrayAdapter(rootView.getContext(),
					android.R.layout.simple_list_item_1, dataManager
							.getLocations().toArray());
			if (listView != null)
				listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returns before touching any preference when there is no settings object or no location
		// list.
		if(dataManager == null || dataManager.getLocations() == null)
			return;
		LocationInfo location = dataManager.getLocations().get(
				position);
		
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(dataManager.getMainActivity());

		ServiceLocator locator = ServiceLocator.instance;
		CityDirectory cityDirectory = (CityDirectory)locator.lookup(CityDirectory.class.getName());
		// Records the location's name as an alias for its code in the shared CityDirectory.
		cityDirectory.addAlias(location.getName(), location.getCode());
		
		// The location index is used both for setCityId and as the stored "UKCityId".
		dataManager.setCityId(location.getIndex());

		dataManager.setFavoriteCity(location.getName());

		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		preferencesEditor.putString("turkeydisplayedfavoriscity",
				location.getName());

		preferencesEditor.putInt("UKCityId", location.getIndex());
		// commit() writes synchronously, so the new city is stored before the screen is left or
		// the main activity reloads.
		preferencesEditor.commit();
		// Inside UpdateWidgetActivity the pick ends with a back press; elsewhere the main
		// activity, when AppSettings has one, is reloaded to show the new city.
		if(getActivity() != null && getActivity() instanceof UpdateWidgetActivity)
			getActivity().onBackPressed();
		else if(dataManager.getMainActivity() != null)
			dataManager.getMainActivity().reload();
	}

	/**
	 * Runs the same steps as onItemClick when a row is selected by keyboard or trackball rather
	 * than tapped.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		LocationInfo location = dataManager.getLocations().get(
				position);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(dataManager.getMainActivity());

		ServiceLocator locator = ServiceLocator.instance;
		CityDirectory cityDirectory = (CityDirectory)locator.lookup(CityDirectory.class.getName());
		cityDirectory.addAlias(location.getName(), location.getCode());
		
		dataManager.setCityId(location.getIndex());

		dataManager.setFavoriteCity(location.getName());

		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		preferencesEditor.putString("turkeydisplayedfavoriscity",
				location.getName());

		preferencesEditor.putInt("UKCityId", location.getIndex());
		preferencesEditor.commit();
		if(getActivity() != null && getActivity() instanceof UpdateWidgetActivity)
			getActivity().onBackPressed();
		else if(dataManager.getMainActivity() != null)
			dataManager.getMainActivity().reload();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
