/*
 * Opens the city options from the drawer in touch mode, searches by name and checks what choosing
 * a city does. search types a name, presses the button and waits for the expected row count with
 * the progress bar hidden; cityOptions waits for the eight rows the screen starts with. A tapped
 * match becomes the favourite in the default shared preferences and brings back the weather
 * screen. A search with no match leaves the search screen and city 377 in place.
 */
package com.apps.citypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.englandweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city options from the drawer, used by touch as on a phone. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchFragmentTest {

	private static ListView search(MainActivity main, String name, int expected) throws Exception {
		((EditText) main.findViewById(R.id.citynameedittext)).setText(name);
		main.findViewById(R.id.searchbutton).performClick();
		ListView list = (ListView) main.findViewById(R.id.mylist2);
		// The wait's result is not asserted here, so each caller checks the returned count itself.
		AppHost.idleUntil(5000, () -> list.getCount() == expected
				&& main.findViewById(R.id.search_progressbar).getVisibility() != View.VISIBLE);
		return list;
	}

	private static MainActivity cityOptions() throws Exception {
		// Touch mode is set before launch so the activity is created in it.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity main = AppHost.launch("android.intent.action.MAIN");
		main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.drawer_options_city));
		AppHost.idleUntil(5000, () -> ((ListView) main.findViewById(R.id.mylist2)).getCount() == 8);
		return main;
	}

	@Test
	public void aChosenCityBecomesTheFavouriteOnTheMap() throws Exception {
		MainActivity main = cityOptions();
		assertEquals(CitySearchFragment.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());

		ListView list = search(main, "edin", 1);
		assertEquals("Edinburgh - EH1 - United Kingdom", list.getAdapter().getItem(0).toString());
		// getView builds a row for position 0 because performItemClick needs a view to pass.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A condition that never holds makes idleUntil simply run the looper for 2 s, giving the
		// choice time to be saved and the fragment time to be swapped.
		AppHost.idleUntil(2000, () -> false);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals(392, prefs.getInt("UKCityId", 0));
		assertEquals("Edinburgh", prefs.getString("turkeydisplayedfavoriscity", ""));
		assertEquals(MainActivity.WeatherFragment.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
		assertEquals("Edinburgh", ((TextView) main.findViewById(R.id.main_city_name)).getText().toString());
		// The lookup request carries the text as typed, along with countryid=16 and lang=EN.
		assertTrue(AppHost.server().requests().toString().contains("GET /api/lookupfornearbycity.php?format=json&city=edin&countryid=16&lang=EN&"));
	}

	@Test
	public void aSearchWithNoMatchListsNothingAndKeepsTheFavourite() throws Exception {
		MainActivity main = cityOptions();

		assertEquals(0, search(main, "Atlantis", 0).getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.searchbutton).getVisibility());
		assertEquals(CitySearchFragment.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
		// 377 is also the default passed to getInt, so the check passes both when nothing was
		// stored and when 377 was. Any other stored city fails it.
		assertEquals(377, PreferenceManager.getDefaultSharedPreferences(main).getInt("UKCityId", 377));
	}
}
