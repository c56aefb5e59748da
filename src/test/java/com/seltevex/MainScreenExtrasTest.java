/*
 * Checks parts of the main screen under Robolectric: the text size dialog and the size it stores,
 * the alert popup built from the server's data, the about page, which period day one's map shows
 * first at a given hour, unit conversion, and still weather icons. Tests launch MainActivity
 * through AppHost, some of them against an AppServer whose clock at() fixes, and stop that server
 * in a finally block. Drawer screens are opened through drawer(). Map values are read back with a
 * regular expression over the script last loaded into a day's WebView. Card values are read from
 * the texts a view draws into a bitmap, through texts(), and icons from its pixels, through
 * pixel().
 */
package com.seltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;
import appserver.AppServer;
import com.apps.articles.NewsFragment;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.views.BitmapCache;
import com.apps.views.DayWeatherView;
import com.apps.views.FavorisLayout;
import com.apps.views.PeriodWeatherDataView;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.Refreshable;
import com.apps.weather2.WeatherCondition;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherRepository;
import com.seltevex.englandweather.R;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's text size dialog, alert popup and about page, and the period and unit rules of the map. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenExtrasTest {

	/** The server stand-in on 15 June 2026 (a strong wind warning for Carmarthen and Edinburgh) at the hour, UTC. */
	private static AppServer at(int hour) throws Exception {
		// The minutes are always 30, so only the hour moves the app's period choice; %02d pads the
		// hour, so at(9) reads 09:30.
		return AppServer.start(0, Clock.fixed(Instant.parse(String.format("2026-06-15T%02d:30:00Z", hour)), ZoneOffset.UTC));
	}

	/**
	 * Fires the menu item straight through the NavigationView's menu without opening the drawer.
	 * The wait condition never holds, so only the 300 limit ends the wait.
	 */
	private static void drawer(MainActivity main, int item) throws Exception {
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		AppHost.idleUntil(300, () -> false);
	}

	@Test
	public void theTextSizeDialogStoresTheSizeThatTheTextForecastUses() throws Exception {
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		// Opens the dialog from the options menu; getLatestAlertDialog then returns it.
		shadowOf(main).clickMenuItem(R.id.change_text_size);
		SeekBar seekBar = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBar1);
		// 16 is the size shown before anything has been stored.
		assertEquals(16, seekBar.getProgress());
		// Moving the bar alone stores the value: no confirm button is pressed before the
		// preference is read.
		seekBar.setProgress(30);
		assertEquals(30, PreferenceManager.getDefaultSharedPreferences(main).getInt("moobilesoftarticlefontsize", 0));
		// The second dialog is a new AlertDialog, so its bar can only show 30 if it reads the
		// stored preference.
		shadowOf(main).clickMenuItem(R.id.change_text_size); // reopened at the stored size
		assertEquals(30, ((SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBar1)).getProgress());

		drawer(main, R.id.drawer_weather_forecast_text);
		TextView text = (TextView) main.findViewById(R.id.content_frame).findViewById(R.id.text);
		// The forecast text takes the stored value as sp, so it is compared in pixels through the
		// display metrics, with a tolerance of 0.01 for float rounding.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, main.getResources().getDisplayMetrics()),
				text.getTextSize(), 0.01f);
	}

	/**
	 * Native graphics measure real text, so the height check below tests the actual wrapped lines;
	 * the qualifiers fix a 360 by 640 dp xhdpi screen so the wrapping is the same on each run.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theAlertOfTheDataPopsUpAndFollowOpensTheAlerts() throws Exception {
		AppServer server = at(12);
		try {
			MainActivity main = AppHost.launch(Intent.ACTION_MAIN, server);
			// The launch itself shows the popup; no click comes before it.
			Dialog popup = ShadowDialog.getLatestDialog();
			assertTrue(popup.isShowing());
			assertEquals("Weather warning: strong wind", ((TextView) popup.findViewById(R.id.alertwindowtitle)).getText().toString());
			assertTrue(((TextView) popup.findViewById(R.id.alertwindowtext)).getText().toString()
					.startsWith("Strong wind expected today and tomorrow in Carmarthen, Edinburgh."));
			// The title band and the window border are checked as exact ARGB values from their
			// ColorDrawable and GradientDrawable backgrounds.
			assertEquals(0xFF8D2B0B, ((ColorDrawable) popup.findViewById(R.id.alerttitlelayout).getBackground()).getColor());
			assertEquals(0xFFBF360C, ((GradientDrawable) popup.findViewById(R.id.alertwindow).getBackground()).getColor().getDefaultColor());
			for (int id : new int[] {R.id.alertwindowtitle, R.id.alertwindowtext}) { // every line laid out whole
				TextView text = (TextView) popup.findViewById(id);
				// A TextView shorter than its Layout would cut off its last lines.
				assertTrue(text.getHeight() >= text.getLayout().getHeight());
			}
			popup.findViewById(R.id.txtclose).performClick();
			assertFalse(popup.isShowing());

			// The first popup has been dismissed, so a second launch against the same server is
			// needed for a popup whose follow button can be tested.
			main = AppHost.launch(Intent.ACTION_MAIN, server);
			popup = ShadowDialog.getLatestDialog();
			popup.findViewById(R.id.btnfollow).performClick();
			// The follow click swaps the content fragment, which needs time on the main looper
			// before the fragment can be read.
			AppHost.idleUntil(300, () -> false);
			assertFalse(popup.isShowing());
			Fragment alerts = main.getFragmentManager().findFragmentById(R.id.content_frame);
			assertTrue(alerts instanceof NewsFragment);
			// The alerts screen is a NewsFragment told apart only by its category argument.
			assertEquals("ALERT", alerts.getArguments().getString("category"));
		} finally {
			// Stopping in finally frees the server even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void theAboutItemLoadsThePrivacyPage() throws Exception {
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		drawer(main, R.id.drawer_about);
		WebView page = (WebView) main.findViewById(R.id.content_frame).findViewById(R.id.webview);
		// getLastLoadedUrl returns only the last URL loaded, so this fails if the about page loads
		// anything else after the privacy page.
		assertEquals("http://www.app-privacy.example/myprivacy.php?app=wtkfr&lang=en", shadowOf(page).getLastLoadedUrl());
	}

	/** The index sets morning, noon and evening to end at 10, 16 and 20 h: past each, day one's map turns to the next period. */
	@Test
	public void theHourOfTheDataPicksThePeriodThatTheMapShowsFirst() throws Exception {
		// The two arrays pair up by index: at 16:30 the map must show the day (noon) string, and
		// at 21:30 it must show night.
		int[] hours = {10, 16, 20, 21};
		int[] periods = {R.string.morning_string, R.string.day_string, R.string.evening_string, R.string.night_string};
		for (int i = 0; i < hours.length; i++) {
			AppServer server = at(hours[i]);
			try {
				MainActivity main = AppHost.launch(Intent.ACTION_MAIN, server);
				WebView day1 = (WebView) main.findViewById(R.id.webview);
				// Robolectric's WebView does not load the page, so onPageFinished is called by
				// hand to run what the app does when the map is ready.
				shadowOf(day1).getWebViewClient().onPageFinished(day1, "file:///android_asset/"); // as the page loads
				AppHost.idleUntil(200, () -> false);
				// The period label sits on the same page as the web view, so it is searched from
				// the web view's parent.
				TextView period = (TextView) ((View) day1.getParent()).findViewById(R.id.circle_menu_selected_period);
				// The hour in the message tells which case failed.
				assertEquals("at " + hours[i] + " h", main.getString(periods[i]), period.getText().toString());
			} finally {
				// Each hour gets its own server, stopped before the next one starts.
				server.stop();
			}
		}
	}

	/** Day 7's night is the midnight that ends it: London 11 on 22 June at 00 h (the night before day 7 is 13). */
	@Test
	public void daySevensNightIsTheMidnightThatEndsIt() throws Exception {
		AppServer server = at(12);
		try {
			MainActivity main = AppHost.launch(Intent.ACTION_MAIN, server);
			WebView day7 = (WebView) main.findViewById(R.id.webview7);
			View page = (View) day7.getParent();
			// The badge first opens its period ring; the night button is only clicked after that.
			page.findViewById(R.id.calenddarmenu).performClick();
			page.findViewById(R.id.weather_period_night_menu).performClick();
			AppHost.idleUntil(200, () -> false);
			// The greedy .* takes the last innerHTML after 'London' in the script, and -? lets a
			// temperature below zero match.
			Matcher map = Pattern.compile("'London'.*innerHTML = (-?\\d+);").matcher(shadowOf(day7).getLastLoadedUrl());
			assertTrue(map.find());
			assertEquals("11", map.group(1));
		} finally {
			server.stop();
		}
	}

	/** °F and mph from the settings, read at start and on change, in the map's numbers and the strip's cards. */
	@Test
	public void theUnitSettingsConvertTemperaturesAndWindSpeeds() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The values are committed before launch, so they test the settings read at start.
		prefs.edit().putString("temperature", "f").putString("wind", "mph").commit();
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		int[] fahrenheitMph = shown(main);
		// Changing the settings on the running activity tests the change path; shown() redraws in
		// both modes after the change.
		prefs.edit().putString("temperature", "c").putString("wind", "kmph").commit();
		int[] celsiusKmh = shown(main);
		// Fahrenheit is C times 1.8 plus 32, truncated by the int cast: 11 °C gives 51.8, shown as
		// 51.
		assertEquals((int) (celsiusKmh[0] * 1.8 + 32), fahrenheitMph[0]);
		assertEquals((int) (celsiusKmh[1] * 1.8 + 32), fahrenheitMph[1]);
		assertEquals((int) (celsiusKmh[2] * 1.8 + 32), fahrenheitMph[2]);
		// mph is km/h divided by 1.6, truncated: 20 km/h gives 12.5, shown as 12.
		assertEquals((int) (celsiusKmh[3] / 1.6f), fahrenheitMph[3]);
		// Any speed of 1 or 0 km/h truncates to 0 mph, which would match a wrong conversion too,
		// so the speed must be at least 2.
		assertTrue(celsiusKmh[3] > 1);
	}

	/** With animated icons off, fog shows on a card and a period, and a misty night keeps its moon. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void stillIconsShowTheFogAndTheMoonOfAMistyNight() throws Exception {
		// The preference is set before launch so the views start with still icons.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("animatedicons", false).commit();
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		// The AppSettings instance is registered under WeatherManager's class name.
		AppSettings settings = ServiceLocator.get(WeatherManager.class.getName());
		CityWeather london = ((WeatherRepository) ServiceLocator.get(WeatherRepository.class.getName())).getCity(377);
		String today = WeatherUtils.getForecastDate(DaySlot.DAY_ONE, settings);
		// The conditions are set on the repository's model after launch, so only views built
		// afterwards are sure to draw them.
		london.getForecast(today, DayPeriod.NOON).setCondition(WeatherCondition.FOG);
		london.getForecast(today, DayPeriod.NIGHT).setCondition(WeatherCondition.MIST);
		DayWeatherView card = new DayWeatherView(main);
		card.setModel(london);
		PeriodWeatherDataView noon = new PeriodWeatherDataView(main);
		noon.setModel(london);
		PeriodWeatherDataView night = new PeriodWeatherDataView(main);
		night.setPeriod(DayPeriod.NIGHT);
		night.setModel(london);
		// icons start at a quarter of the 89 x 100 view, 2 px right and 1 down
		int fog = BitmapCache.loadBitmap(R.drawable.fogsmall).getPixel(18, 18);
		assertEquals(fog, pixel(card, 22 + 2 + 18, 25 + 1 + 18));
		assertEquals(fog, pixel(noon, 22 + 2 + 18, 25 + 1 + 18));
		// The night view draws the clear moon bitmap for mist: its pixel at (34, 8) lands at (58,
		// 34).
		assertEquals(BitmapCache.loadBitmap(R.drawable.clearmoon44).getPixel(34, 8), pixel(night, 22 + 2 + 34, 25 + 1 + 8));
	}

	/**
	 * Needs a view that implements Refreshable; any other view fails with a ClassCastException.
	 */
	private static int pixel(View view, int x, int y) {
		((Refreshable) view).refresh();
		// The views are never attached to a window, so without measure and layout they would have
		// no size and draw nothing.
		view.measure(MeasureSpec.makeMeasureSpec(89, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		view.layout(0, 0, 89, 100);
		Bitmap bitmap = Bitmap.createBitmap(89, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	/** London's temperature on day one's map, the first strip card's low and high, and its wind speed. */
	private static int[] shown(MainActivity main) throws Exception {
		// Weather mode makes the map and the card show temperatures before they are read.
		main.findViewById(R.id.weather_mode_weather_menu).performClick();
		AppHost.idleUntil(200, () -> false);
		Matcher map = Pattern.compile("'London'.*innerHTML = (-?\\d+);").matcher(shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(map.find());
		// The first DayWeatherView inside the first FavorisLayout, in depth-first order, is the
		// strip's first card.
		DayWeatherView card = AppHost.first(AppHost.first(main.getWindow().getDecorView(), FavorisLayout.class), DayWeatherView.class);
		// Text 1 is the card's low and text 2 its high; both are parsed after the degree sign is
		// removed.
		List<String> temperatures = texts(card);
		// Wind mode redraws the same card, whose last drawn text is then the wind speed.
		main.findViewById(R.id.weather_mode_wind_menu).performClick();
		AppHost.idleUntil(200, () -> false);
		List<String> wind = texts(card);
		// Order of the result: map temperature, low, high, wind speed.
		return new int[] {Integer.parseInt(map.group(1)), Integer.parseInt(temperatures.get(1).replace("\u00B0", "")),
				Integer.parseInt(temperatures.get(2).replace("\u00B0", "")), Integer.parseInt(wind.get(wind.size() - 1))};
	}

	/** The texts that the view draws. */
	private static List<String> texts(View view) {
		// The bitmap takes the view's own size, so the view must already be laid out: a width or
		// height of 0 makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		// ShadowCanvas records every drawText call in the order made, so the list keeps the view's
		// drawing order.
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
