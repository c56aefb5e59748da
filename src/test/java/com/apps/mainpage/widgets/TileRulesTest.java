/*
 * Tests the rules beneath the graphs tiles using data built here. JSON strings from day and cd are
 * parsed through Gson into a Forecast and handed to the WeatherRepository, and show displays the
 * tile fragments in a bare FragmentActivity. The first test checks how hours are grouped into day
 * periods and how the seven-day and humidity charts scale. The second checks where the hourly tile
 * places its sunrise and sunset rows and chart columns, and the third how TableauDeBordView sizes
 * columns, packs tiles into rows and reports taps.
 */
package com.apps.mainpage.widgets;

import static com.apps.graphs.GraphsAdvancedFragmentTest.field;
import static com.apps.graphs.GraphsAdvancedFragmentTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import com.apps.mainpage.BaseTileFragment;
import com.apps.mainpage.TableauDeBordView;
import com.apps.mainpage.TileConfig;
import com.apps.mainpage.TileView;
import com.apps.mainpage.WidgetKind;
import com.apps.managers.Forecasts;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherRepository;
import com.google.gson.Gson;
import com.seltevex.AppHost;
import com.seltevex.englandweather.R;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the graphs tiles rest on: day grouping and chart scales, the sun items of the hourly list, the grid columns. */
@RunWith(RobolectricTestRunner.class)
public class TileRulesTest {

	/**
	 * The lowest morning is 3 and the highest noon is 15, which fixes the shared chart scale at a
	 * minimum of 3 and a range of 12.
	 */
	static final float[] MORNINGS = {5, 3, 8, 6, 4, 7, 9};
	static final float[] NOONS = {10, 12, 15, 9, 11, 14, 13};
	/**
	 * Noon humidities run from 60 to 90, giving the humidity chart a minimum of 60 and a range of
	 * 30.
	 */
	static final float[] HUMIDITIES = {60, 70, 80, 65, 75, 90, 85};

	@Test
	@Config(qualifiers = "hdpi")
	public void daysAreGroupedByHourAndTheDailyChartsShareTheirScales() throws Exception {
		AppSettings settings = ServiceLocator.getService(WeatherManager.class.getName());
		WeatherRepository repository = ServiceLocator.getService(WeatherRepository.class.getName());
		StringBuilder days = new StringBuilder();
		// Each day has five entries. 00 has temperature 20 + d and rain d + 0.9; 06 holds the
		// morning value; 09 holds the outlying values 99 and 9.9, which must not reach any period;
		// 12 holds the noon value; 18 has 8 degrees and 2.9 of rain.
		for (int d = 0; d < 7; d++) {
			// the 00 entry is the night that ends the day before; 09 is no period
			days.append(d == 0 ? "" : ",").append(day(d + 1, date(settings, d), cd("00", "nightclear", 20 + d, 90, d + 0.9f),
					cd("06", "sunny", MORNINGS[d], 80, 1.6f), cd("09", "rain", 99, 1, 9.9f), cd("12", "cloudy", NOONS[d], HUMIDITIES[d], 0.7f),
					cd("18", "fog", 8, 85, 2.9f)));
		}
		// city keeps the result of the second pass, parseForecast, so the assertions read what
		// that path stored.
		CityWeather city = null;
		for (int pass = 0; pass < 2; pass++) { // as read by day, and by the hourly tile (so the humidity tile finds it held)
			city = pass == 0 ? repository.parseForecastByDay(forecast(9001, days)) : repository.parseForecast(forecast(9001, days));
		}
		for (int d = 0; d < 7; d++) {
			assertEquals(MORNINGS[d], city.getForecast(date(settings, d), DayPeriod.MORNING).getTemperature(), 0);
			assertEquals(NOONS[d], city.getForecast(date(settings, d), DayPeriod.NOON).getTemperature(), 0);
			// Every evening comes from the 18 entry, at 8 degrees.
			assertEquals(8, city.getForecast(date(settings, d), DayPeriod.EVENING).getTemperature());
		}
		// The first day's night is 21: the second day's 00 entry (20 + 1), not the first day's own
		// 00 entry at 20.
		assertEquals(21, city.getForecast(date(settings, 0), DayPeriod.NIGHT).getTemperature());

		// A bare FragmentActivity hosts the tiles, so neither the main screen nor the drawer is
		// involved.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment sevenDays = show(host, new SevenDayWidget(), 9001);
		Object high = sevenDays.getView().findViewById(R.id.hourlyChartV);
		Object low = sevenDays.getView().findViewById(R.id.hourlyChartV2);
		assertArrayEquals(NOONS, (float[]) field(high, "values"), 0);
		assertArrayEquals(MORNINGS, (float[]) field(low, "values"), 0);
		for (Object chart : new Object[] {high, low}) { // one scale, lowest morning to highest noon
			assertEquals(3f, (float) field(chart, "minValue"), 0);
			assertEquals(12f, (float) field(chart, "valueRange"), 0);
		}
		List<PointF> highs = (List<PointF>) field(high, "points");
		List<PointF> lows = (List<PointF>) field(low, "points");
		assertEquals(highs.get(3).y, lows.get(6).y, 0.01); // 9 degrees at noon on day 4 and in the morning of day 7
		// Screen y grows downward. highs[2], at 15, lies above highs[1], at 12, and lows[1], at 3,
		// lies below lows[0], at 5.
		assertTrue(highs.get(2).y < highs.get(1).y && lows.get(1).y > lows.get(0).y);
		assertEquals(7, rows(sevenDays, R.id.dayTv).size());
		assertEquals(105, ((BaseTileFragment) sevenDays).getContentHeight()); // 70 dp at 1.5 px a dp

		Fragment humidity = show(host, new HumidityForecastFragment(), 9001);
		Object humidityChart = humidity.getView().findViewById(R.id.hourlyChartV);
		Object rainChart = humidity.getView().findViewById(R.id.precipitationchart);
		assertArrayEquals(HUMIDITIES, (float[]) field(humidityChart, "values"), 0);
		assertEquals(60f, (float) field(humidityChart, "minValue"), 0);
		assertEquals(30f, (float) field(humidityChart, "valueRange"), 0);
		// each period cut to whole mm: 1 + 0 + 2, and the night from the next day's 00 entry
		assertArrayEquals(new float[] {4, 5, 6, 7, 8, 9, 3}, (float[]) field(rainChart, "values"), 0);
		// Day 0 gets 1 + 0 + 2 = 3 from 1.6, 0.7 and 2.9, plus a night of 1 from the next day's
		// 1.9, giving 4. Day 6 has no next day and keeps 3, and the 09 entry's 9.9 is left out.
		// The values span 3 to 9, hence a minimum of 3 and a range of 6.
		assertEquals(3f, (float) field(rainChart, "minValue"), 0);
		assertEquals(6f, (float) field(rainChart, "valueRange"), 0);
	}

	@Test
	public void hourlyListPutsTheSunriseAndSunsetBetweenTheHours() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WeatherRepository repository = ServiceLocator.getService(WeatherRepository.class.getName());
		// at night: the sunrise comes first
		String hours = day(1, "2026-01-01", cd("22", "nightclear", 4, 80, 0), cd("23", "nightclear", 3, 80, 0),
				cd("0", "nightcloudy", 2, 80, 0), cd("7", "sunny", 5, 70, 0), cd("12", "cloudy", 9, 60, 0),
				cd("17", "nightclear", 6, 75, 0), cd("18", "nightclear", 5, 75, 0));
		repository.parseForecast(forecast(9002, hours));
		repository.parseForecast(forecast(9002, hours)); // fetched again: its hours replace the first ones
		Fragment night = show(host, new HourlyForecastFragment(), 9002);
		// Hours are zero-padded, so 0 and 7 become 00:00 and 07:00. The sunrise row sits between
		// 00:00 and 07:00 and the sunset row between 12:00 and 17:00, each with a null dayTv.
		assertEquals(Arrays.asList("22:00", "23:00", "00:00", null, "07:00", "12:00", null, "17:00", "18:00"), rows(night, R.id.dayTv));
		// Only the two sun rows carry hour text: the sunrise and sunset times set by day().
		assertEquals(Arrays.asList(null, null, null, "07:45", null, null, "16:50", null, null), rows(night, R.id.hour));
		// The seven hourly values occupy positions 0 to 8 except 3 and 6, the sun rows, so the
		// chart leaves a column for each sun row.
		assertColumns(night, 0, 1, 2, 4, 5, 7, 8);
		// by day: the sunset comes first
		repository.parseForecast(forecast(9003, day(1, "2026-01-01", cd("13", "sunny", 9, 60, 0), cd("16", "cloudy", 8, 60, 0),
				cd("17", "nightclear", 7, 70, 0), cd("23", "nightclear", 4, 80, 0), cd("7", "sunny", 3, 80, 0))));
		Fragment day = show(host, new HourlyForecastFragment(), 9003);
		// Starting in the afternoon, the sunset row lands between 16:00 and 17:00 and the sunrise
		// row between 23:00 and 07:00.
		assertEquals(Arrays.asList("13:00", "16:00", null, "17:00", "23:00", null, "07:00"), rows(day, R.id.dayTv));
		assertEquals(Arrays.asList(null, null, "16:50", null, null, "07:45", null), rows(day, R.id.hour));
		assertColumns(day, 0, 1, 3, 4, 6);
		// The hourly chart spans the lowest temperature, 3, to the highest, 9, giving a range of
		// 6. Its field is named range, not valueRange as on the daily charts.
		assertEquals(3f, (float) field(day.getView().findViewById(R.id.hourlyChartV), "minValue"), 0);
		assertEquals(6f, (float) field(day.getView().findViewById(R.id.hourlyChartV), "range"), 0);
	}

	@Test
	public void gridColumnsFollowTheWidthAndRowsHoldTwoTiles() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		int[] widths = {280, 320, 600, 1000}; // dp, at mdpi
		int[] columns = {1, 2, 3, 4};
		for (int i = 0; i < widths.length; i++) {
			TableauDeBordView board = new TableauDeBordView(host, null);
			TileView first = tile(host, WidgetKind.HOURLY);
			TileView second = tile(host, WidgetKind.EPHEMERIS);
			TileView third = tile(host, WidgetKind.EPHEMERIS);
			board.addTile(first);
			board.addTile(second);
			board.addTile(third);
			for (int pass = 0; pass < 2; pass++) { // the tiles' layout requests ask the window for a second pass
				board.requestLayout();
				board.measure(MeasureSpec.makeMeasureSpec(widths[i], MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
				board.layout(0, 0, widths[i], 2000);
			}
			// Integer division happens before the 0.96 factor. At 280 dp and one column, 280 *
			// 0.96 = 268.8 rounds to 269; at 320 dp and two columns, 160 * 0.96 = 153.6 rounds to
			// 154.
			int cell = Math.round(widths[i] / columns[i] * 0.96f);
			assertEquals(widths[i] + "dp", cell, first.columnWidth);
			// The leftover width is split into columns + 1 gaps, and the first tile starts after
			// one gap. At 320 dp that is (320 - 308) / 3 = 4; at 280 dp, 11 / 2 truncates to 5.
			assertEquals((widths[i] - cell * columns[i]) / (columns[i] + 1), first.getLeft());
			assertEquals(first.getTop() == second.getTop(), widths[i] >= 600); // a wide tile and a small one
			assertEquals(second.getTop() == third.getTop(), widths[i] == 320); // two small ones, never three in a row
		}

		// a tap on a tile reports its position to the item click listener
		TableauDeBordView board = new TableauDeBordView(host, null);
		board.addTile(tile(host, WidgetKind.EPHEMERIS));
		board.addTile(tile(host, WidgetKind.EPHEMERIS));
		// The board is set as content and the looper idled, so its children have real positions
		// before the touch is aimed at them.
		host.setContentView(board);
		shadowOf(Looper.getMainLooper()).idle();
		int[] clicked = {-1};
		board.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		View second = board.getChildAt(1);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// A down and an up ten pixels inside the second tile make one tap on position 1.
			board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, second.getLeft() + 10, second.getTop() + 10, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicked[0]);
	}

	/**
	 * Only the type is set on the configuration; its other fields keep TileConfig's defaults.
	 */
	static TileView tile(FragmentActivity host, WidgetKind kind) {
		TileConfig config = new TileConfig();
		config.setWidgetType(kind.getKey());
		return new TileView(host, config);
	}

	/** The chart column of each hourly value: the list position of its row. */
	static void assertColumns(Fragment hourly, int... positions) {
		Object chart = hourly.getView().findViewById(R.id.hourlyChartV);
		// A column is the chart's columnWidth plus one dpUnit. Dividing x by it and truncating
		// gives the row index, so x at 4.2 columns reads as position 4.
		float column = (float) field(chart, "columnWidth") + (float) field(chart, "dpUnit");
		List<PointF> points = (List<PointF>) field(chart, "points");
		int[] found = new int[points.size()];
		for (int i = 0; i < found.length; i++) {
			found[i] = (int) (points.get(i).x / column);
		}
		assertArrayEquals(positions, found);
	}

	/**
	 * Gives the tile a city id and a displayed name as arguments and replaces the activity's
	 * content with it synchronously through commitNow. It then runs the looper for 200 ms so loads
	 * started on creation can finish; the wait's result is not used.
	 */
	static Fragment show(FragmentActivity host, Fragment tile, int cityId) throws Exception {
		Bundle args = new Bundle();
		args.putInt("KEY_CITY_ID", cityId);
		args.putString("KEY_CITY_DISPLAYED_NAME", "Testville");
		tile.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tile).commitNow();
		AppHost.idleUntil(200, () -> false);
		return tile;
	}

	static String date(AppSettings settings, int day) {
		// Gives the date of day index d under the current settings, so the built data lines up
		// with the dates the tiles look up.
		return WeatherUtils.getForecastDate(WeatherUtils.dayFromIndex(day), settings);
	}

	static com.apps.managers.Forecast forecast(int id, CharSequence days) {
		// Wraps the days in a one-entry forecasts document with fixed coordinates and gmtlag 0,
		// parses it with Gson as Forecasts and returns its only forecast.
		return new Gson().fromJson("{\"forecasts\":[{\"cityid\":" + id + ",\"name\":\"Testville\",\"x\":\"1\",\"y\":\"2\",\"latitude\":\"51.5\","
				+ "\"longitude\":\"-0.1\",\"gmtlag\":0,\"data\":[" + days + "]}]}", Forecasts.class).getForecasts().get(0);
	}

	static String day(int n, String date, String... cds) {
		// Every built day has sunrise 07:45 and sunset 16:50, which the hourly tests expect in
		// their sun rows.
		return "{\"day\":\"DAY" + n + "\",\"date\":\"" + date + "\",\"sunrise\":\"07:45\",\"sunset\":\"16:50\",\"cds\":[" + String.join(",", cds) + "]}";
	}

	static String cd(String hour, String condition, float temperature, float humidity, float rain) {
		// Temperature and humidity are cast to int before being written, while rain keeps its
		// fraction. 1.6 is written as 1.6 and cut to whole mm only by the code under test.
		return "{\"hr\":\"" + hour + "\",\"cd\":\"" + condition + "\",\"tp\":\"" + (int) temperature + "\",\"hm\":\"" + (int) humidity
				+ "\",\"sp\":\"10\",\"dir\":\"200\",\"p\":\"1012\",\"qpf\":\"" + rain + "\",\"sm\":\"10\"}";
	}
}
