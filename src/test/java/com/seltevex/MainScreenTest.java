/*
 * Drives the main screen the launcher starts: launch actions, the seven day pages of the map with
 * their mode and period menus, the favourites strip and its day panel, the drawer, back,
 * recreation and search. Each check compares the screen with the AppSettings and WeatherRepository
 * that the app registers in ServiceLocator; the test reads the same two objects through its
 * fields. One test swaps in ScriptLog as WebView's shadow so that every script stays recorded.
 * mapValue searches those scripts for a city, and entry() reads the expected ForecastEntry by day
 * key. frames() lets animations run, texts() records drawn strings, and find() collects views of a
 * type.
 */
package com.seltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import appserver.AppServer;
import com.apps.alerts.AlertFragment;
import com.apps.articles.ArticleDetailFragment;
import com.apps.articles.NewsFragment;
import com.apps.citypicker.CitySearchFragment;
import com.apps.graphs.GraphsAdvancedFragment;
import com.apps.settings.SettingsFragment;
import com.apps.technicalmaps.TechnicalMapsFragment;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.views.CircleMenuView;
import com.apps.views.DayWeatherView;
import com.apps.views.FavorisLayout;
import com.apps.views.PeriodWeatherDataView;
import com.apps.views.SearchLayout;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.ForecastEntry;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherRepository;
import com.apps.weather2.WindDirection;
import com.seltevex.englandweather.R;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The main screen, started from the launcher against the server stand-in: actions, map, drawer, search. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Keeps every script a web view is asked to run (Robolectric's shadow keeps only the last). */
	@Implements(WebView.class)
	public static class ScriptLog extends ShadowWebView {
		/**
		 * Scripts in the order they were loaded; mapValue keeps the last one that names a city.
		 */
		final List<String> scripts = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			scripts.add(url);
			// Calling super keeps the shadow's last loaded URL, which other checks read.
			super.loadUrl(url);
		}
	}

	/**
	 * WEBVIEWS, PAGES and DAYS line up by day index 0 to 6.
	 */
	private static final int[] WEBVIEWS = {R.id.webview, R.id.webview2, R.id.webview3, R.id.webview4, R.id.webview5,
			R.id.webview6, R.id.webview7};
	private static final int[] PAGES = {R.id.day1Layout, R.id.day2Layout, R.id.day3Layout, R.id.day4Layout,
			R.id.day5Layout, R.id.day6Layout, R.id.day7Layout};
	private static final DaySlot[] DAYS = {DaySlot.DAY_ONE, DaySlot.DAY_TWO, DaySlot.DAY_THREE, DaySlot.DAY_FOUR,
			DaySlot.DAY_FIVE, DaySlot.DAY_SIX, DaySlot.DAY_SEVEN};

	/**
	 * The AppSettings instance is registered under WeatherManager's class name; setters called on
	 * it in the tests act on that registered object.
	 */
	private final AppSettings settings = ServiceLocator.get(WeatherManager.class.getName());
	private final WeatherRepository repository = ServiceLocator.get(WeatherRepository.class.getName());

	/** A phone is used by touch: lists then select no row by themselves. */
	@Before
	public void touchMode() {
		// Runs before each test, so a test never starts outside touch mode.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@Test
	public void launchActionsOpenTheirScreens() throws Exception {
		MainActivity main = null;
		Object[][] cases = {{"OPEN_ALERT_FRAGMENT_ACTION", AlertFragment.class},
				{"OPEN_DETAILED_FORECAST_FRAGMENT_ACTION", ArticleDetailFragment.class},
				{"OPEN_LOCAL_NEWS_FRAGMENT_ACTION", NewsFragment.class},
				{"OPEN_MAIN_ACTION", MainActivity.WeatherFragment.class}};
		// Each action gets a fresh launch; the last activity is kept for the checks after the
		// loop.
		for (Object[] c : cases) {
			main = AppHost.launch((String) c[0]);
			assertEquals(c[0], main.getIntent().getAction());
			assertEquals((String) c[0], c[1], content(main).getClass());
			if (c[1] == NewsFragment.class) {
				// The local news screen is a NewsFragment told apart only by its category
				// argument.
				assertEquals("LOCAL", content(main).getArguments().getString("category"));
			}
		}
		// The launches store the test server's host as the main server preference.
		assertEquals(AppHost.server().getHost(), PreferenceManager.getDefaultSharedPreferences(main).getString("mainserver", ""));
		assertNotNull(settings.getAdConfig());
		// The start date is today in ISO form, yyyy-MM-dd.
		assertEquals(LocalDate.now().toString(), settings.getStartDate());
		assertTrue(settings.isPremium());
		assertEquals("London", repository.getCity(377).getName());
	}

	@Test
	@Config(shadows = ScriptLog.class)
	public void mainMapShowsTheDaysModesPeriodsAndDetails() throws Exception {
		MainActivity main = AppHost.launch("OPEN_MAIN_ACTION");
		View root = content(main).getView();
		ViewGroup pager = root.findViewById(R.id.real_view_switcher);
		List<CircleMenuView> badges = find(root, CircleMenuView.class);
		int hour = settings.getCurrentHour();
		// Mirrors the hour rule for day one: hour 17 gives EVENING, 11 gives NOON, 10 still gives
		// MORNING.
		DayPeriod firstPeriod = hour > 20 ? DayPeriod.NIGHT : hour > 16 ? DayPeriod.EVENING
				: hour > 10 ? DayPeriod.NOON : DayPeriod.MORNING;
		for (int d = 0; d < 7; d++) {
			WebView web = root.findViewById(WEBVIEWS[d]);
			ViewGroup page = (ViewGroup) web.getParent();
			assertEquals(PAGES[d], page.getId());
			// Each page is the d-th child of the pager's first child, in day order.
			assertEquals(page, ((ViewGroup) pager.getChildAt(0)).getChildAt(d));
			assertEquals(badges.get(d).getParent(), page);
			assertEquals("" + LocalDate.now().plusDays(d).getDayOfMonth(),
					((TextView) badges.get(d).findViewById(R.id.calendar_menu_day_number)).getText());
			assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
			// Robolectric loads no page, so the app's page-finished handler is called by hand to
			// make it send its map scripts.
			shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
			AppHost.idleUntil(0, () -> false);
			// Day one follows the hour, days two to four open on the morning and days five to
			// seven on noon.
			DayPeriod period = d == 0 ? firstPeriod : d < 4 ? DayPeriod.MORNING : DayPeriod.NOON;
			assertEquals(period, settings.getPeriodForSlot(DAYS[d]));
			// Each listed city's number on that day's map must equal its forecast temperature for
			// the period shown.
			for (int id : new int[] {377, 383, 384, 390, 381, 382, 392, 391}) {
				ForecastEntry entry = entry(id, d, period);
				assertEquals("" + entry.getTemperature(), mapValue(main, web, id, period));
			}
		}

		// the mode icons: wind, rain chance, ephemeris, then back to the weather condition
		WebView day2 = root.findViewById(R.id.webview2);
		// Index 1 is day two; its morning is the period the mode checks below expect.
		ForecastEntry london = entry(377, 1, DayPeriod.MORNING);
		root.findViewById(R.id.weather_mode_wind_menu).performClick();
		assertEquals("" + london.getWindSpeed(), mapValue(main, day2, 377, DayPeriod.MORNING));
		assertIcon(R.drawable.windicon50_selected, root, R.id.weather_mode_wind_menu);
		for (WindDirection w : WindDirection.values()) { // each arrow as its wind blows; VARIABLE keeps the north one
			// Each direction's arrow file is named after the direction in lower case; only
			// VARIABLE reuses the north arrow.
			assertEquals("icons/arrow_" + (w == WindDirection.VARIABLE ? "north" : w.name().toLowerCase(Locale.ROOT)) + ".png", WeatherUtils.getArrowIconPath(w));
		}
		assertEquals("icons/pot25.png", WeatherUtils.getPotIconPath(35)); // the humidity mode's pots: a quarter ...
		assertEquals("icons/pot75.png", WeatherUtils.getPotIconPath(85)); // ... to three quarters full
		root.findViewById(R.id.weather_mode_pop_menu).performClick();
		assertEquals("" + london.getPrecipitationProbability(), mapValue(main, day2, 377, DayPeriod.MORNING));
		assertIcon(R.drawable.popicon45_selected, root, R.id.weather_mode_pop_menu);
		// Picking the rain mode switches the wind icon back to its plain drawable.
		assertIcon(R.drawable.windicon50, root, R.id.weather_mode_wind_menu);
		FavorisLayout favoris = find(root, FavorisLayout.class).get(0);
		// The row is the first card's parent; ephemeris mode hides it.
		View row = (View) find(favoris, DayWeatherView.class).get(0).getParent();
		root.findViewById(R.id.weather_mode_ephemeris_menu).performClick();
		AppHost.idleUntil(0, () -> false);
		assertEquals(R.drawable.sunrisesetbackbig, shadowOf(favoris.getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, row.getVisibility());
		List<String> sun = texts(favoris); // sunrise, sunset, their labels, the moon, then the daylight
		// The drawn order is sunrise, sunset, the sunrise label, the sunset label, the moon and
		// the daylight, so the sunrise value sits two texts before its label.
		int at = sun.indexOf(main.getString(R.string.sunrise_string)) - 2;
		// The string comparison needs the sunrise text to sort before the sunset text, and the
		// daylight text five places on must hold no minus sign.
		assertTrue(sun.toString(), sun.get(at).compareTo(sun.get(at + 1)) < 0 && !sun.get(at + 5).contains("-"));
		root.findViewById(R.id.weather_mode_weather_menu).performClick();
		AppHost.idleUntil(0, () -> false);
		assertEquals("" + london.getTemperature(), mapValue(main, day2, 377, DayPeriod.MORNING));
		assertEquals(View.VISIBLE, row.getVisibility());

		// day 3's badge opens its period ring and picks the evening for day 3's map
		CircleMenuView badge = badges.get(2);
		badge.findViewById(R.id.calenddarmenu).performClick();
		assertEquals(View.VISIBLE, badge.findViewById(R.id.circle_menu_periodbuttons).getVisibility());
		badge.findViewById(R.id.weather_period_evening_menu).performClick();
		// The period choice updates the map only after the main looper has run.
		AppHost.idleUntil(0, () -> false);
		assertEquals(DayPeriod.EVENING, settings.getPeriodForSlot(DaySlot.DAY_THREE));
		assertEquals("" + entry(377, 2, DayPeriod.EVENING).getTemperature(),
				mapValue(main, root.findViewById(R.id.webview3), 377, DayPeriod.EVENING));
		assertEquals(main.getString(R.string.evening_string),
				((TextView) badge.findViewById(R.id.circle_menu_selected_period)).getText());

		// the favourites strip: London's seven days; day 4's card opens day 4's panel, whose close button hides it
		assertEquals("London", ((TextView) root.findViewById(R.id.main_city_name)).getText());
		assertEquals(View.VISIBLE, favoris.getVisibility());
		List<DayWeatherView> cards = find(favoris, DayWeatherView.class);
		assertEquals(7, cards.size());
		for (int d = 0; d < 7; d++) {
			assertEquals(repository.getCity(377), cards.get(d).getModel());
			// A card shows its day's noon temperature followed by a degree sign.
			assertTrue(texts(cards.get(d)).contains(entry(377, d, DayPeriod.NOON).getTemperature() + "\u00B0"));
		}
		cards.get(3).performClick();
		// The panel slides in with an animation, so frames() must run before its visibility and
		// scroll are read.
		frames(main);
		View window = root.findViewById(R.id.detailed_day_data_window);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals(DaySlot.DAY_FOUR, settings.getDefaultDay());
		// The panels are children of the window's first child, and index 3 holds day four's panel.
		SearchLayout panel = (SearchLayout) ((ViewGroup) ((ViewGroup) window).getChildAt(0)).getChildAt(3);
		assertTrue(window.getWidth() > 0);
		// The window scrolls one width per day: with a width of 360 px, day four needs a scrollX
		// of 1080.
		assertEquals(3 * window.getWidth(), window.getScrollX());
		// The header date is a weekday abbreviation and day number with a leading space;
		// java.sql.Date.valueOf turns the LocalDate into a Date that SimpleDateFormat can format.
		String label = new SimpleDateFormat(" EEE d", new Locale("en", "UK"))
				.format(java.sql.Date.valueOf(LocalDate.now().plusDays(3)));
		assertEquals(" London  " + label, find(panel, TextView.class).get(0).getText().toString());
		List<PeriodWeatherDataView> periods = find(panel, PeriodWeatherDataView.class);
		DayPeriod[] four = {DayPeriod.MORNING, DayPeriod.NOON, DayPeriod.EVENING, DayPeriod.NIGHT};
		for (int p = 0; p < 4; p++) {
			assertEquals(repository.getCity(377), periods.get(p).getModel());
			assertTrue(texts(periods.get(p)).contains(entry(377, 3, four[p]).getTemperature() + "\u00B0"));
			// A period view that is measured but has no width or height would be drawn beside the
			// header.
			assertTrue(periods.get(p).getWidth() > 0 && periods.get(p).getHeight() > 0); // under the header, not beside it
		}
		// In find's depth-first order the first ImageView in the panel is its close button.
		find(panel, ImageView.class).get(0).performClick();
		frames(main);
		assertEquals(DaySlot.NONE, settings.getDefaultDay());
		assertEquals(View.GONE, window.getVisibility());
		// The card's texts are taken before the start date changes, so they can be compared after
		// it.
		List<String> card = texts(cards.get(3));
		settings.setStartDate("15/06/2026"); // a date the panel and the cards cannot read: they count from today
		panel.refresh();
		assertEquals(" London  " + label, find(panel, TextView.class).get(0).getText().toString());
		cards.get(3).setDay(DaySlot.DAY_FOUR);
		assertEquals(card, texts(cards.get(3)));
	}

	@Test
	public void drawerItemsOpenTheirScreensAndBackUnwinds() throws Exception {
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		NavigationView nav = main.findViewById(R.id.nav_view);
		// Each drawer item id is paired with the fragment class it must show; the last item brings
		// back the map.
		Object[][] items = {{R.id.drawer_weather_forecast_text, ArticleDetailFragment.class},
				{R.id.drawer_graphs, GraphsAdvancedFragment.class}, {R.id.drawer_alert, AlertFragment.class},
				{R.id.drawer_technical_map, TechnicalMapsFragment.class}, {R.id.drawer_news_local, NewsFragment.class},
				{R.id.drawer_news_regional, NewsFragment.class}, {R.id.drawer_news_world, NewsFragment.class},
				{R.id.drawer_options_city, CitySearchFragment.class},
				{R.id.drawer_options_general, SettingsFragment.class}, {R.id.drawer_about, AboutFragment.class},
				{R.id.drawer_weather_forecast_map, MainActivity.WeatherFragment.class}};
		// The three news items come in this order in the list, and their categories are consumed
		// in step.
		String[] zones = {"LOCAL", "ARABWORLD", "WORLD"};
		int zone = 0;
		for (Object[] item : items) {
			// The drawer is opened again each time because choosing an item closes it.
			drawer.openDrawer(GravityCompat.START, false);
			nav.getMenu().performIdentifierAction((Integer) item[0], 0);
			frames(main);
			assertEquals(item[1], content(main).getClass());
			assertFalse(drawer.isDrawerOpen(GravityCompat.START));
			if (item[1] == NewsFragment.class) {
				assertEquals(zones[zone++], content(main).getArguments().getString("category"));
			}
		}

		drawer.openDrawer(GravityCompat.START, false);
		// Sets the state that back unwinds step by step, with the drawer open.
		settings.setCurrentDay(DaySlot.DAY_TWO);
		settings.setMapPosition(MapPosition.CENTER);
		// The first back only closes the drawer; the chosen day is left as it was.
		main.onBackPressed();
		frames(main);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertEquals(DaySlot.DAY_TWO, settings.getDefaultDay());
		// The second back clears the chosen day, while the map position stays as it was.
		main.onBackPressed();
		assertEquals(DaySlot.NONE, settings.getDefaultDay());
		assertEquals(MapPosition.CENTER, settings.getMapPosition());
		// The third back clears the map position and shows no toast.
		main.onBackPressed();
		assertEquals(MapPosition.NONE, settings.getMapPosition());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// The fourth back only shows the return toast; the next back finishes the activity.
		main.onBackPressed();
		assertEquals(main.getString(R.string.return_string), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRotationMakesTheMainScreenAgainAndLoadMessagesShowTheirText() throws Exception {
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		// A message with what 1 and a text object makes the activity show that text as a toast.
		main.messageHandler.sendMessage(main.messageHandler.obtainMessage(1, "London"));
		AppHost.idleUntil(100, () -> false);
		assertEquals("London", ShadowToast.getTextOfLatestToast());
		// recreate() stands for a rotation; the city name must survive into the new activity.
		main = AppHost.mainController.recreate().get();
		AppHost.idleUntil(500, () -> false);
		assertEquals("London", ((TextView) main.findViewById(R.id.main_city_name)).getText().toString());
	}

	@Test
	public void searchOpensTheCitySearchWithTheQuery() throws Exception {
		AppServer server = AppHost.server();
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
		item.expandActionView();
		SearchView search = (SearchView) item.getActionView();
		// Passing true submits the query, as pressing search on the keyboard does.
		search.setQuery("Liverpool", true);
		frames(main);
		assertEquals(CitySearchFragment.class, content(main).getClass());
		assertEquals("Liverpool", ((EditText) content(main).getView().findViewById(R.id.citynameedittext)).getText()
				.toString());

		// A search intent delivered to the running activity refills the city search field.
		main.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Exeter"));
		frames(main);
		assertEquals("Exeter", ((EditText) content(main).getView().findViewById(R.id.citynameedittext)).getText()
				.toString());
		// Waits up to 5000 for the Exeter request; the Liverpool request comes earlier, so it is
		// checked after the wait.
		AppHost.idleUntil(5000, () -> server.requests().toString().contains("city=Exeter"));
		assertTrue(server.requests().toString(), server.requests().toString().contains("city=Liverpool"));
		assertTrue(server.requests().toString(), server.requests().toString().contains("city=Exeter"));
	}

	private static Fragment content(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The entry of the city's day (0-6) and period, read by day key: the night is the next day's 00 entry. */
	private ForecastEntry entry(int city, int day, DayPeriod period) {
		CityWeather c = repository.getCity(city);
		return c.getDayForecastByKey("DAY" + Math.min(7, day + (period == DayPeriod.NIGHT ? 2 : 1))).getPeriod(period);
	}

	/** The value the day's web view last shows for the city; both icons it sets must be in the assets. */
	private static String mapValue(MainActivity main, WebView web, int cityId, DayPeriod period) throws Exception {
		String name = null;
		// When a city id appears more than once in AppConstants.cities, the last name wins.
		for (com.apps.weather2.TimeSlot c : com.apps.util.AppConstants.cities) {
			name = c.getIndex() == cityId ? c.getName() : name;
		}
		String found = null;
		// Keeps the last script naming the city, so the value reflects the latest mode or period.
		for (String script : ((ScriptLog) Shadow.extract(web)).scripts) {
			found = script.contains("getElementById('" + name + "')") ? script : found;
		}
		assertNotNull(name + " not on the map", found);
		// Group 1 and group 2 are the two icon paths the script sets, and group 3 is the number
		// shown.
		Matcher m = Pattern.compile("child.src ='(.+?)'; .*children\\[0\\].src= '(.+?)'; .*innerHTML = (-?\\d+);").matcher(found);
		assertTrue(found, m.find());
		// AssetManager.open throws an IOException when an asset is missing, which fails the test;
		// close releases the stream.
		main.getAssets().open(m.group(1)).close();
		main.getAssets().open(m.group(2)).close();
		return m.group(3);
	}

	private static void assertIcon(int drawable, View root, int id) {
		assertEquals(drawable, shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	/** The texts the view draws. */
	private static List<String> texts(View view) {
		// The canvas is a fixed 200 by 200 whatever the view's size; only the recorded text calls
		// are read from it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = Shadow.extract(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/** Lets half a second of animation frames pass (transactions, drawer slides, view animations, scrolls). */
	private static void frames(MainActivity main) {
		View root = main.getWindow().getDecorView();
		// Math.max(1, …) keeps the bitmap valid while the decor view has no size yet, since
		// createBitmap throws on 0.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			root.draw(canvas);
		}
	}

	/**
	 * Collects views depth first, the view itself before its children in index order, so get(0) is
	 * the first match in that walk.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}
}
