/*
 * Changes the general options as a user would and checks that the rest of the app follows. select
 * hands a drawer item to MainActivity, tap clicks a settings row and any dialog choice,
 * londonOnMap reads London's number from the map WebView's last loaded URL, and strip finds the
 * favourites strip depth first. The first test takes a baseline reading, changes units and
 * toggles, then compares the map, the strip and the stored speed unit. The second test checks the
 * AdMob extras for each consent status.
 */
package com.apps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import com.apps.util.ServiceLocator;
import com.apps.views.FavorisLayout;
import com.apps.weather2.AppSettings;
import com.apps.weather2.SpeedUnit;
import com.apps.weather2.WeatherManager;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.englandweather.R;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The general options from the drawer: the rows are tapped as a user taps them, then the map is looked at. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	private static void select(MainActivity main, int item) throws Exception {
		// The menu item goes straight to onNavigationItemSelected without opening the drawer; the
		// 300 ms idle, whose condition never holds, lets the fragment switch and its posted work
		// finish before callers look up the new fragment.
		main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
		AppHost.idleUntil(300, () -> false);
	}

	/** London's number on the map after a tap on the first day's noon. */
	private static int londonOnMap(MainActivity main) throws Exception {
		main.findViewById(R.id.weather_period_noon_menu).performClick();
		AppHost.idleUntil(300, () -> false);
		// The greedy .* means that when several innerHTML assignments follow London on one line,
		// the last one is matched; an optional minus sign keeps negative temperatures, for example
		// "innerHTML = -3;" gives -3.
		Matcher m = Pattern.compile("getElementById\\('London'\\).*innerHTML = (-?\\d+);")
				.matcher(shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
		// The result of find is not checked, so a URL without the pattern makes group(1) throw and
		// fails the test there.
		m.find();
		return Integer.parseInt(m.group(1));
	}

	/** Taps the row, and the choice in the list dialog it opens (none for a check box). */
	private static void tap(ListView rows, int row, int choice) throws Exception {
		// There is no row view: the row index serves as both the position and the id.
		rows.performItemClick(null, row, row);
		AppHost.idleUntil(300, () -> false);
		// A negative choice marks a check box row, which toggles on the tap and opens no dialog;
		// otherwise the latest dialog's list is clicked at that position.
		if (choice >= 0) {
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
		}
	}

	private static FavorisLayout strip(View v) {
		if (v instanceof FavorisLayout) {
			return (FavorisLayout) v;
		}
		// The instanceof test in the loop condition guards the cast, so a leaf view that is not
		// the strip ends the search with null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			FavorisLayout found = strip(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void unitsIconsAndStripChangeAndTheMapFollows() throws Exception {
		MainActivity main = AppHost.launch("android.intent.action.MAIN");
		// This Celsius baseline is read before any setting changes.
		int celsius = londonOnMap(main);
		assertEquals(View.VISIBLE, strip(main.findViewById(R.id.content_frame)).getVisibility());

		select(main, R.id.drawer_options_general);
		SettingsFragment settings = (SettingsFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
		ListView rows = (ListView) settings.getView().findViewById(android.R.id.list);
		// Rows 0 and 1 take the second entry of their dialogs, which the two assertions below show
		// as Fahrenheit and mph; rows 2 and 3 are check boxes.
		tap(rows, 0, 1);
		tap(rows, 1, 1);
		tap(rows, 2, -1);
		tap(rows, 3, -1);
		assertEquals("Temperature : f", rows.getAdapter().getItem(0).toString());
		assertEquals("Wind : mph", rows.getAdapter().getItem(1).toString());

		select(main, R.id.drawer_weather_forecast_map);
		// The map must show the baseline converted and truncated: 15 gives (int) 59.0 = 59, and -3
		// gives (int) 26.6 = 26, because the cast rounds toward zero.
		assertEquals((int) (celsius * 1.8 + 32), londonOnMap(main));
		assertEquals(View.GONE, strip(main.findViewById(R.id.content_frame)).getVisibility());
		AppSettings app = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		assertEquals(SpeedUnit.MPH, app.getSpeedUnit());
		// The unit changes are expected to leave the manager reporting its data as not loaded.
		assertFalse(app.isDataLoaded());

		select(main, R.id.drawer_options_general);
		// The fragment is looked up again after the new selection; toggling row 3 a second time
		// must bring the strip back.
		tap((ListView) main.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(android.R.id.list), 3, -1);
		select(main, R.id.drawer_weather_forecast_map);
		assertEquals(View.VISIBLE, strip(main.findViewById(R.id.content_frame)).getVisibility());
	}

	@Test
	public void aNonPersonalizedConsentAsksForNonPersonalizedAds() {
		WeatherManager app = ServiceLocator.getService(WeatherManager.class.getName());
		app.setConsentFlag(true); // as the consent update reports it for a user where consent applies
		// With the consent flag set, NON_PERSONALIZED must add npa = "1" to the AdMob extras, and
		// PERSONALIZED must leave no AdMob extras bundle at all.
		app.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
		assertEquals("1", app.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
		app.setConsentStatus(ConsentStatus.PERSONALIZED);
		assertNull(app.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
	}
}
