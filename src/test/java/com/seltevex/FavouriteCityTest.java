/*
 * Taps the city label in the favourites strip, which must open CitySearchFragment. The test
 * searches for "liver" and picks the single Liverpool result. The choice must be stored in the
 * preferences and shown by the main screen's name and by the strip's label and day view. The test
 * then sets the city id to 1 and checks that a new strip and a new search panel still resolve
 * Liverpool.
 */
package com.seltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import appserver.AppServer;
import com.apps.citypicker.CitySearchFragment;
import com.apps.util.ServiceLocator;
import com.apps.views.DayWeatherView;
import com.apps.views.FavorisLayout;
import com.apps.views.PeriodWeatherDataView;
import com.apps.views.SearchLayout;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherRepository;
import com.seltevex.englandweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourite city: the strip's city label opens the city options, whose choice the main screen follows. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteCityTest {

	@Test
	public void theStripsCityLabelOpensTheCityOptionsAndTheCityChosenThereBecomesTheFavourite() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone, tapped
		AppServer server = AppHost.server();
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		FavorisLayout strip = AppHost.first(main.getWindow().getDecorView(), FavorisLayout.class);
		// The first TextView in the strip, depth first, is its city label.
		AppHost.first(strip, TextView.class).performClick();
		AppHost.idleUntil(300, () -> false);
		// The fragment's class must equal CitySearchFragment exactly, so a subclass would fail
		// this check.
		assertEquals(CitySearchFragment.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());

		((EditText) main.findViewById(R.id.citynameedittext)).setText("liver");
		main.findViewById(R.id.searchbutton).performClick();
		ListView list = (ListView) main.findViewById(R.id.mylist2);
		assertTrue(AppHost.idleUntil(10000, () -> list.getCount() == 1));
		// The search must reach the server as a JSON lookup by city name; the trailing & requires
		// more parameters after it.
		assertTrue(server.requests().toString().contains("GET /api/lookupfornearbycity.php?format=json&city=liver&"));
		assertEquals("Liverpool - L1 - United Kingdom", list.getAdapter().getItem(0).toString());

		// performItemClick is given a row view built from the adapter, since the list may not have
		// laid out its children.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppHost.idleUntil(2000, () -> false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals("Liverpool", prefs.getString("turkeydisplayedfavoriscity", null));
		// The favourite is stored in two places: its name under turkeydisplayedfavoriscity and its
		// id, 384, under UKCityId.
		assertEquals(384, prefs.getInt("UKCityId", 0));
		assertEquals("Liverpool", ((TextView) main.findViewById(R.id.main_city_name)).getText().toString());
		// The strip is looked up again instead of reusing the earlier reference.
		strip = AppHost.first(main.getWindow().getDecorView(), FavorisLayout.class);
		assertEquals("Liverpool", AppHost.first(strip, TextView.class).getText().toString());
		assertEquals("Liverpool", AppHost.first(strip, DayWeatherView.class).getModel().getName());

		// a strip and a day panel that find no stored city under the favourite's id take the one of its name
		AppSettings settings = ServiceLocator.get(WeatherManager.class.getName());
		CityWeather liverpool = ((WeatherRepository) ServiceLocator.get(WeatherRepository.class.getName())).getCity(384);
		// Id 1 is set so that the favourite's id no longer leads to Liverpool, which leaves only
		// the name to match.
		settings.setCityId(1);
		FavorisLayout newStrip = new FavorisLayout(main, null);
		newStrip.onCityChanged(liverpool);
		// The day view's model must equal the repository's Liverpool entry, by equals.
		assertEquals(liverpool, AppHost.first(newStrip, DayWeatherView.class).getModel());
		assertEquals(liverpool, AppHost.first(new SearchLayout(main, null), PeriodWeatherDataView.class).getModel());
	}
}
