/*
 * Opens the graphs screen from the drawer and checks its three default tiles for London, city 377:
 * a seven-day chart, an hour-by-hour list and chart fetched from the server, and a humidity and
 * precipitation tile. Chart values are read through field, which reaches private fields by
 * reflection, and list rows through rows, which binds each adapter position into a fresh holder.
 * The second test drives each tile's popup menu. A default tile offers update, which starts
 * UpdateWidgetActivity; a tile built from a configuration stored in preferences offers delete,
 * which removes that entry.
 */
package com.apps.graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import appserver.AppServer;
import com.apps.mainpage.TableauDeBordView;
import com.apps.mainpage.TileConfig;
import com.apps.mainpage.TileView;
import com.apps.mainpage.WidgetKind;
import com.apps.mainpage.widgets.HourlyForecastFragment;
import com.apps.mainpage.widgets.HumidityForecastFragment;
import com.apps.mainpage.widgets.SevenDayWidget;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherRepository;
import com.google.gson.Gson;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.UpdateWidgetActivity;
import com.seltevex.englandweather.R;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** The graphs screen from the drawer: its three tiles for the favourite city, and the tile menu. */
@RunWith(RobolectricTestRunner.class)
public class GraphsAdvancedFragmentTest {

	@Test
	public void drawerGraphsLaysOutTheFavouriteCitysTiles() throws Exception {
		AppServer server = AppHost.server();
		MainActivity main = openGraphs();
		List<Fragment> tiles = main.getSupportFragmentManager().getFragments();
		assertEquals(3, ((TableauDeBordView) main.findViewById(R.id.vgv)).getChildCount());
		// The hourly and humidity tiles fill currentForecast asynchronously, so the test waits
		// until both are set and all three fragments are attached.
		assertTrue(AppHost.idleUntil(10000, () -> tiles.size() == 3 && field(tiles.get(1), "currentForecast") != null
				&& field(tiles.get(2), "currentForecast") != null));
		assertTrue(tiles.get(0) instanceof SevenDayWidget);
		assertTrue(tiles.get(1) instanceof HourlyForecastFragment);
		assertTrue(tiles.get(2) instanceof HumidityForecastFragment);
		AppSettings settings = ServiceLocator.getService(WeatherManager.class.getName());
		CityWeather london = ((WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName())).getCity(377);
		// today is the forecast date for day index 0 under the current settings, and the charts'
		// first values belong to it.
		String today = WeatherUtils.getForecastDate(WeatherUtils.dayFromIndex(0), settings);
		assertEquals("London - " + main.getString(R.string.seven_days_widget), title(tiles.get(0)));
		assertEquals("London - " + main.getString(R.string.hour_by_hour_widget_name), title(tiles.get(1)));

		// seven days: noon highs and morning lows of the city's days, and the day list
		float[] highs = (float[]) field(tiles.get(0).getView().findViewById(R.id.hourlyChartV), "values");
		float[] lows = (float[]) field(tiles.get(0).getView().findViewById(R.id.hourlyChartV2), "values");
		// The high chart is drawn from noon temperatures and the low chart from morning ones. A
		// delta of 0 demands the exact value.
		assertEquals(london.getForecast(today, DayPeriod.NOON).getTemperature(), highs[0], 0);
		assertEquals(london.getForecast(today, DayPeriod.MORNING).getTemperature(), lows[0], 0);
		assertEquals(7, highs.length);
		List<String> days = rows(tiles.get(0), R.id.dayTv);
		assertEquals(7, days.size());
		// Dates are read as yyyy-MM-dd. For 2026-03-07, substring(8) gives 07 and substring(5, 7)
		// gives 03, and parseInt drops the zeros to give 7/3.
		assertEquals(Integer.parseInt(today.substring(8)) + "/" + Integer.parseInt(today.substring(5, 7)), days.get(0));
		String[] sunTimes = {london.getDayForecast(DaySlot.DAY_ONE).getSunrise(), london.getDayForecast(DaySlot.DAY_ONE).getSunset()};
		// The times are compared as strings, which orders zero-padded HH:mm text such as 07:45 and
		// 16:50 correctly.
		assertTrue(String.join(" ", sunTimes), sunTimes[0].compareTo(sunTimes[1]) < 0); // as the tile stored them for the map

		// hour by hour, fetched from the server: the hours with the sunrise and sunset items among them
		assertTrue(server.requests().toString().contains("GET /api/weatherhourlydata.php?cityid=377&"));
		List<String> hours = rows(tiles.get(1), R.id.dayTv);
		List<String> sun = rows(tiles.get(1), R.id.hour);
		// Two extra rows hold the sunrise and the sunset. They have no dayTv view, so rows reports
		// null for them, and exactly two nulls appear.
		assertEquals(london.getForecasts().size() + 2, hours.size());
		assertEquals(2, hours.stream().filter(h -> h == null).count());
		assertTrue(sun.toString(), sun.contains(london.getSunrise()) && sun.contains(london.getSunset()));
		// The chart plots only the hourly forecasts, so its length leaves out the two sun rows.
		assertEquals(london.getForecasts().size(), ((float[]) field(tiles.get(1).getView().findViewById(R.id.hourlyChartV), "values")).length);

		// humidity and precipitation of the seven days
		float[] humidity = (float[]) field(tiles.get(2).getView().findViewById(R.id.hourlyChartV), "values");
		// Humidity is taken from each day's noon forecast.
		assertEquals(london.getForecast(today, DayPeriod.NOON).getHumidity(), humidity[0], 0);
		assertEquals(7, ((float[]) field(tiles.get(2).getView().findViewById(R.id.precipitationchart), "values")).length);
		assertEquals(7, rows(tiles.get(2), R.id.timeTv).size());
	}

	@Test
	public void tileMenuUpdatesTheTileAndDeletesItsStoredConfiguration() throws Exception {
		MainActivity main = openGraphs();
		// Fragment 0 is the seven-day tile, one of the default tiles.
		Fragment sevenDays = main.getSupportFragmentManager().getFragments().get(0);
		PopupMenu popup = openMenu(sevenDays);
		Menu menu = popup.getMenu();
		assertTrue(menu.findItem(R.id.update).isVisible());
		assertFalse(menu.findItem(R.id.delete).isVisible());
		// Calls the popup's own click listener, as a tap on update would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.update));
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateWidgetActivity.class.getName(), update.getComponent().getClassName());
		// The intent names the tile's kind by its key and marks it as a default tile.
		assertEquals(WidgetKind.CITY_HIGH_LOW_TEMPERATURE.getKey(), update.getStringExtra("KEY_WIDGET_TYPE"));
		assertTrue(update.getBooleanExtra("KEY_WIDGET_IS_DEFAULT", false));

		// a stored tile (as the map search stores it) deletes its configuration
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		TileConfig stored = new TileConfig();
		stored.setWidgetType(WidgetKind.HUMIDITY.getKey());
		stored.setWidgetId(4);
		stored.setCityId(383);
		// The tile is stored as a Gson JSON of its TileConfig under widget followed by its id,
		// with widgetnumber set to that id.
		prefs.edit().putInt("widgetnumber", 4).putString("widget4", new Gson().toJson(stored)).commit();
		// The TileView is built from the configuration read back from preferences, so it carries
		// widget id 4 and city 383.
		TileView tile = new TileView(main, new Gson().fromJson(prefs.getString("widget4", ""), TileConfig.class));
		((TableauDeBordView) main.findViewById(R.id.vgv)).addTile(tile);
		// Adding the tile attaches a fourth fragment, and that fragment's menu is opened next.
		assertTrue(AppHost.idleUntil(5000, () -> main.getSupportFragmentManager().getFragments().size() == 4));
		popup = openMenu(main.getSupportFragmentManager().getFragments().get(3));
		assertTrue(popup.getMenu().findItem(R.id.delete).isVisible());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
		assertNull(prefs.getString("widget4", null));
	}

	/**
	 * Launches the main activity, chooses the graphs drawer item and waits up to 5 s for the three
	 * tile fragments. The wait's result is left to callers to check.
	 */
	public static MainActivity openGraphs() throws Exception {
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		NavigationView nav = main.findViewById(R.id.nav_view);
		main.onNavigationItemSelected(nav.getMenu().findItem(R.id.drawer_graphs));
		AppHost.idleUntil(5000, () -> main.getSupportFragmentManager().getFragments().size() == 3);
		return main;
	}

	public static PopupMenu openMenu(Fragment tile) {
		// The edit button opens the tile's popup, and ShadowPopupMenu keeps the latest one shown.
		tile.getView().findViewById(R.id.editbutton).performClick();
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	public static String title(Fragment tile) {
		return ((TextView) tile.getView().findViewById(R.id.cityname)).getText().toString();
	}

	/** The text of the view with the id in every row of the tile's list, bound as the list binds it. */
	public static List<String> rows(Fragment tile, int id) {
		RecyclerView list = tile.getView().findViewById(R.id.hourlyRv);
		RecyclerView.Adapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<>();
		// Each position gets a new holder created for its view type and bound directly. Items off
		// screen are read too, and the RecyclerView's own children are left untouched.
		for (int p = 0; p < adapter.getItemCount(); p++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(p));
			adapter.bindViewHolder(holder, p);
			View text = holder.itemView.findViewById(id);
			// A row whose layout lacks the id gives null; this is how the hourly tile's sun rows
			// appear.
			texts.add(text == null ? null : ((TextView) text).getText().toString());
		}
		return texts;
	}

	public static Object field(Object o, String name) {
		// Walks from the object's class up through its superclasses, since getDeclaredField only
		// sees fields declared on that exact class.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				// setAccessible lets private fields be read.
				f.setAccessible(true);
				return f.get(o);
			} catch (ReflectiveOperationException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the name, which fails the test.
		throw new AssertionError("no field " + name);
	}
}
