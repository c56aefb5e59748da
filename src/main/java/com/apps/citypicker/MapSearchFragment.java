/*
 * Lets the user pick a city from a continent-grouped list fetched over the network and saves it
 * into a TileConfig stored in the default SharedPreferences. Creation restores the TileConfig and
 * mode from arguments when needed, then fires its own search click. searchCities downloads a
 * MapsResponse with Ion, keeps the cities whose displayed name contains the query, stores the
 * groups field and calls refresh() to install a RegionListAdapter. A child click either adds a new
 * tile entry under a fresh number or rewrites the stored entry for the tile's id, then finishes
 * the activity.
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.apps.mainpage.TileConfig;
import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.City;
import com.apps.weather2.Continent;
import com.apps.weather2.MapsResponse;
import com.apps.weather2.Refreshable;
import com.apps.weather2.Region;
import com.apps.weather2.WeatherManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.seltevex.englandweather.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MapSearchFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, ExpandableListView.OnChildClickListener, Refreshable {

	View rootView;
	ExpandableListView listView;
	/**
	 * Continent groups from the latest response; null until the first response arrives, and read
	 * by both refresh() and onChildClick.
	 */
	ArrayList<Region> groups;
	private AppSettings dataManager;
	/**
	 * False adds a new tile entry on pick; true edits the entry already stored under the widget's
	 * id.
	 */
	boolean widgetMode = false;

	public MapSearchFragment(TileConfig widget, boolean widgetMode) {
		super();
		this.widget = widget;
		this.widgetMode = widgetMode;
		// Also kept as arguments, from which a fragment that the system recreates (after a
		// rotation, say) takes them back.
		Bundle args = new Bundle();
		args.putString("widget", new Gson().toJson(widget));
		args.putBoolean("widgetMode", widgetMode);
		setArguments(args);
	}

	public MapSearchFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// On a recreated instance widget is null, so the tile and the mode are read back from the
		// Gson-encoded arguments.
		if (widget == null) {
			widget = new Gson().fromJson(getArguments().getString("widget"), TileConfig.class);
			widgetMode = getArguments().getBoolean("widgetMode");
		}
		rootView = inflater.inflate(R.layout.selectmaplayout, container, false);
		ServiceLocator locator = ServiceLocator.instance;
		dataManager = (AppSettings) locator.lookup(WeatherManager.class
		        .getName());
		dataManager.setRefreshable(this);
		ImageView button = (ImageView) rootView.findViewById(R.id.searchbutton);
		button.setOnClickListener(new SearchClickListener());

		listView = (ExpandableListView) rootView.findViewById(R.id.mylist2);
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnChildClickListener(this);
		// A local empty list, not the groups field, backs the first adapter; the field is only
		// filled by the searchCities callback.
		ArrayList<Region> groups = new ArrayList<Region>();
		RegionListAdapter adapter = new RegionListAdapter(rootView.getContext(),
		        groups);

		listView.setAdapter(adapter);

		// Starts the first search at once with whatever the box holds.
		button.callOnClick();
		return rootView;
	}

	private TileConfig widget;

	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View v,
	        int group, int child, long id) {

		if (dataManager == null || groups.size() <= 0) {

		} else {

			City city = groups.get(group).getCities().get(child);

			SharedPreferences prefs = PreferenceManager
			        .getDefaultSharedPreferences(getContext());

			Gson gson = new Gson();

			SharedPreferences.Editor editor = prefs.edit();

			if (!widgetMode) {
				// New-tile mode numbers entries in sequence: with widgetnumber stored as 3, count
				// becomes 4, the tile is saved as JSON under "widget4" and widgetnumber is set to
				// 4.
				int count = prefs.getInt("widgetnumber", 0);
				count++;
				widget.setWidgetType(widget.getWidgetType());
				widget.setWidgetId(count);
				widget.setDisplayedName(city.getName());
				// The tile's city name holds the numeric city id as text, so id 12 becomes "12";
				// the country goes into extras.
				widget.setCityName(city.getCityId() + "");
				widget.setModifiable(widget.isModifiable());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("country", city.getCountry());
				widget.setExtras(map);

				editor.putInt("widgetnumber", count);

				String widgetJson = gson.toJson(widget);
				editor.putString("widget" + count, widgetJson);
				widget.setModifiable(widget.isModifiable());

				editor.commit();
			} else {

				// Edit mode reads the entry stored for this tile's id; only when it parses to a
				// config are its extras, displayed name and city id replaced and written back
				// under the same key.
				String json = prefs.getString("widget" + widget.getWidgetId(),
				        "");
				TileConfig cityConfig = gson.fromJson(json,
				        TileConfig.class);
				if (cityConfig != null) {
			        HashMap<String,String> ext = new HashMap<String, String>();
			        ext.put("country", city.getCountry());
			        cityConfig.setExtras(ext);
					cityConfig.setDisplayedName(city.getDisplayedName());
					cityConfig.setCityName(city.getCityId() + "");
					json = gson.toJson(cityConfig);
					editor.putString("widget" + widget.getWidgetId(), json);
					
					editor.commit();
				}
			}

			// The activity is finished after a pick in both modes, including when edit mode found
			// no stored entry to update.
			getActivity().finish();
		}
		// Returning false reports the click to ExpandableListView as not handled.
		return false;
	}

	private class SearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			ProgressBar pbar = (ProgressBar) rootView
			        .findViewById(R.id.search_progressbar);
			pbar.setVisibility(View.VISIBLE);

			EditText editText = (EditText) rootView
			        .findViewById(R.id.citynameedittext);
			String query = editText.getText().toString();
			searchCities(query);
			InputMethodManager imm = (InputMethodManager) rootView.getContext()
			        .getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	String url = "";

	public void searchCities(final String query) {

		try {
			// Asks for English content plus the device's language code, for example phonelang=de
			// on a German device; if building the string fails, url keeps its previous value.
			url = WeatherManager.mapsUrl + "?lang=EN&phonelang="
			        + Locale.getDefault().getLanguage() + "&encrypt=no";
		} catch (Exception ex) {
		}
		Builders.Any.B request = Ion
		        .with(getContext()).load(url);
		// The anonymous TypeToken subclass tells Ion to parse the response body as JSON into a
		// MapsResponse.
		ResponseFuture<MapsResponse> response = request.as(new TypeToken<MapsResponse>() {
		});
		response.setCallback(new FutureCallback<MapsResponse>() {

			@Override
			public void onCompleted(Exception e, MapsResponse result) {
				// On any failure the callback returns without touching groups, so the old list
				// stays and the progress bar keeps showing.
				if (e != null) {
					return;
				}
				// Rebuilds one Region per continent with that continent's cities whose name holds
				// the query (all of them for an empty one), in response order. onChildClick
				// indexes this same list with the adapter's positions.
				groups = new ArrayList<Region>();
				for (Continent continent : result.getMaps()) {
					ArrayList<City> list = new ArrayList<City>();

					for (City city : continent.getCities()) {
						// Matching is a case-insensitive substring test in the default locale, so
						// the query "lon" keeps "London".
						if (city.getDisplayedName().toLowerCase(Locale.getDefault())
						        .contains(query.toLowerCase(Locale.getDefault())))
							list.add(city);
					}

					// A continent with no matching city still gets a group, with zero children.
					Region group = new Region();
					group.setName(continent.getContinent());
					group.setCities(list);

					groups.add(group);

				}
				refresh();

			}

		});

	}

	@Override
	public void refresh() {

		// With no groups nothing changes, which leaves the progress bar visible.
		if (groups == null || groups.size() <= 0) {

		} else {

			if (rootView != null) {
				ImageView button = (ImageView) rootView
				        .findViewById(R.id.searchbutton);
				button.setVisibility(View.VISIBLE);
				ProgressBar pbar = (ProgressBar) rootView
				        .findViewById(R.id.search_progressbar);
				pbar.setVisibility(View.INVISIBLE);
			}
			// Each refresh builds a new adapter over the current groups list, so the positions the
			// list reports match what onChildClick indexes.
			RegionListAdapter adapter = new RegionListAdapter(
			        rootView.getContext(), groups);

			if (listView != null)
				listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
	        long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
