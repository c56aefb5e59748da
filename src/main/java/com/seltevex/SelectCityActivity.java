/*
 * Shows a city search dialog over this activity. The search button passes the typed text to the
 * shared settings, and because this activity registers itself as their refreshable, refresh later
 * fills the list with the matching locations. Choosing a location, by either selection or click,
 * adds its name and code as an alias in the city directory, stores its index and name in the
 * settings and in default preferences, and closes the activity. Dismissing the dialog closes the
 * activity too.
 */
package com.seltevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.apps.util.ServiceLocator;
import com.apps.weather.CityDirectory;
import com.apps.weather2.AppSettings;
import com.apps.weather2.LocationInfo;
import com.apps.weather2.Refreshable;
import com.apps.weather2.WeatherManager;
import com.seltevex.englandweather.R;

public class SelectCityActivity extends Activity implements
DialogInterface.OnDismissListener ,  AdapterView.OnItemClickListener,
AdapterView.OnItemSelectedListener, Refreshable  {
	Dialog dialog = null;
	ListView cityList;
	private AppSettings appState;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appState =  (AppSettings)ServiceLocator.instance.get(WeatherManager.class.getName());
		// Registering here lets the settings call refresh once a search finishes.
		appState.setRefreshable(this);
		final SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(R.string.selectcity_title_string));
		final StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.NORMAL);
		final ScaleXSpan scaleSpan = new ScaleXSpan(1f);
		// The spans cover only the first character, so the title string must have at least one
		// character or setSpan throws.
		sb.setSpan(styleSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(scaleSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		dialog = new Dialog(this);
		dialog.setContentView(R.layout.selectcitylayout);
		dialog.setTitle(sb);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(this);
		ImageView button = (ImageView)dialog.findViewById(R.id.searchbutton);
		button.setOnClickListener(new SearchClickListener());
		cityList = (ListView)dialog.findViewById(R.id.mylist2);
		cityList.setOnItemSelectedListener(this);
		cityList.setOnItemClickListener(this);
		// The list starts empty and is filled only by refresh.
		String[] strings = new String[0];
		ArrayAdapter<String> cities = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strings);
		cityList.setAdapter(cities);
		dialog.show();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the keyboard open so the user can type at once; the search click hides it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Any dismissal, including a cancel, ends the activity through onBackPressed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		onBackPressed();

	}
	private class SearchClickListener implements View.OnClickListener{
		@Override
		public void onClick(final View v) {
			ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.search_progressbar);
			// This progress bar is hidden again only when refresh runs with a non-null location
			// list.
			progressBar.setVisibility(View.VISIBLE);
			final EditText text = (EditText) dialog.findViewById(R.id.citynameedittext);
			final String cityName = text.getText().toString();
			if(cityName != null && cityName != ""){
				appState.setAccountName(cityName);
			}
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		}	
	}
	@Override
	public void refresh() {
		// With no locations the dialog stays as it is and the progress bar keeps showing.
		if(appState.getLocations() != null){
			if(null != dialog){
				final ImageView imgView = (ImageView)dialog.findViewById(R.id.searchbutton);
				imgView.setVisibility(View.VISIBLE);
				ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.search_progressbar);
				progressBar.setVisibility(View.INVISIBLE);
			}
			// The adapter is built from the list itself, so list positions match the indices into
			// getLocations that the selection handlers use.
			ArrayAdapter<Object> cities = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, appState.getLocations().toArray());
			if(null != cityList){
				cityList.setAdapter(cities);
			}
		}

	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes getLocations directly, so it relies on the adapter set in refresh
		// showing that same list in the same order.
		final LocationInfo location = appState.getLocations().get(position);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appState.getMainActivity());

		CityDirectory dir = (CityDirectory)ServiceLocator.instance.get(CityDirectory.class.getName());
		dir.addAlias(location.getName(),location.getCode());
		appState.setCityId(location.getIndex());
		appState.setFavoriteCity(location.getName());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("turkeydisplayedfavoriscity", location.getName());
		// These two preference keys and the settings calls above must stay the same as in
		// onItemClick, since either path can set the city.
		edit.putInt("UKCityId", location.getIndex());
		edit.commit();
		onBackPressed();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	/**
	 * Same steps as onItemSelected; a touch tap arrives here, while keyboard or trackball focus
	 * changes go to onItemSelected.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final LocationInfo location = appState.getLocations().get(position);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appState.getMainActivity());

		CityDirectory dir = (CityDirectory)ServiceLocator.instance.get(CityDirectory.class.getName());
		dir.addAlias(location.getName(),location.getCode());
		appState.setCityId(location.getIndex());
		appState.setFavoriteCity(location.getName());
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("turkeydisplayedfavoriscity", location.getName());
		edit.putInt("UKCityId", location.getIndex());
		edit.commit();
		onBackPressed();
	}
}
