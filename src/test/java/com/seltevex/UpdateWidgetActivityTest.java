/*
 * Drives the tile editing screen under Robolectric in two ways. The first test edits a map tile
 * whose config is stored as JSON in the default preferences, going through the map list after a
 * recreate. The second opens the default tile from the graphs menu and checks the city it picks in
 * a preference, in every graph tile's arguments and in the hourly request sent to the server. Both
 * tests wait with AppHost.idleUntil until a list is filled from loaded data before clicking, then
 * read back what the click stored.
 */
package com.seltevex;

import static com.apps.graphs.GraphsAdvancedFragmentTest.openGraphs;
import static com.apps.graphs.GraphsAdvancedFragmentTest.openMenu;
import static com.apps.graphs.GraphsAdvancedFragmentTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import appserver.AppServer;
import androidx.test.platform.app.InstrumentationRegistry;
import com.apps.citypicker.CitySearchFragment;
import com.apps.citypicker.MapSearchFragment;
import com.apps.mainpage.TileConfig;
import com.apps.mainpage.WidgetKind;
import com.apps.weather2.Region;
import com.google.gson.Gson;
import com.seltevex.englandweather.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The tile editing screen: a map tile picks its city from the map list, the default tile the favourite city. */
@RunWith(RobolectricTestRunner.class)
public class UpdateWidgetActivityTest {

	@Test
	public void mapTileStoresTheCityChosenInTheMapList() throws Exception {
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		TileConfig stored = new TileConfig();
		stored.setWidgetType(WidgetKind.MAP_ADDITIONAL.getKey());
		stored.setWidgetId(5);
		// The config is stored under "widget" plus 5, the same id the intent below passes, so the
		// city chosen later is read back from this key.
		prefs.edit().putString("widget5", new Gson().toJson(stored)).commit();
		Intent edit = new Intent(main, UpdateWidgetActivity.class).putExtra("KEY_WIDGET_TYPE", WidgetKind.MAP_ADDITIONAL.getKey())
				.putExtra("KEY_WIDGET_ID", 5).putExtra("KEY_WIDGET_IS_DEFAULT", false);
		UpdateWidgetActivity update = Robolectric.buildActivity(UpdateWidgetActivity.class, edit).setup().recreate().get(); // rotated
		// The fragment check runs after recreate, so it shows the map search screen is still in
		// place after the rotation.
		assertTrue(update.getFragmentManager().findFragmentById(R.id.content_frame) instanceof MapSearchFragment);
		ExpandableListView list = update.findViewById(R.id.mylist2);
		// Four groups are expected. Group 2 must be Scotland, because the child clicked later is
		// taken from that group.
		assertTrue(AppHost.idleUntil(10000, () -> list.getExpandableListAdapter().getGroupCount() == 4));
		assertEquals("Scotland", ((Region) list.getExpandableListAdapter().getGroup(2)).getName());
		((EditText) update.findViewById(R.id.citynameedittext)).setText("edin");
		update.findViewById(R.id.searchbutton).performClick();
		// Group 0 going empty shows that the "edin" search has filtered the list. After that, only
		// group 2 should keep one child.
		assertTrue(AppHost.idleUntil(10000, () -> list.getExpandableListAdapter().getChildrenCount(0) == 0));
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(2));
		list.expandGroup(2);
		// performItemClick takes a flat position, so the packed position of child 0 in group 2 is
		// converted. That conversion only counts the child while group 2 is expanded, which is why
		// expandGroup comes first.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);

		// The chosen city's id comes back as the string "392" in the city name field. The name
		// shown to the user is kept apart in the displayed name.
		TileConfig chosen = new Gson().fromJson(prefs.getString("widget5", ""), TileConfig.class);
		assertEquals("392", chosen.getCityName());
		assertEquals("Edinburgh", chosen.getDisplayedName());
		assertEquals("United Kingdom", chosen.getExtras().get("country"));
		assertEquals(WidgetKind.MAP_ADDITIONAL.getKey(), chosen.getWidgetType());
		assertTrue(update.isFinishing());
	}

	@Test
	public void defaultTileSearchesCitiesAndTheGraphsShowTheChosenCity() throws Exception {
		MainActivity main = openGraphs();
		android.widget.PopupMenu popup = openMenu(main.getSupportFragmentManager().getFragments().get(0));
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.update));
		// The graphs activity is paused and stopped here so that restarting it later runs its
		// start path again with the newly chosen city.
		ActivityController<MainActivity> graphs = AppHost.mainController.pause().stop();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a tap picks the city, no key selection
		UpdateWidgetActivity update = Robolectric.buildActivity(UpdateWidgetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(update.getFragmentManager().findFragmentById(R.id.content_frame) instanceof CitySearchFragment);
		ListView list = update.findViewById(R.id.mylist2);
		assertTrue(AppHost.idleUntil(10000, () -> list.getAdapter().getCount() == 8));
		// The row is found by its label rather than a fixed index, since only the row count of 8
		// is checked.
		int edinburgh = 0;
		while (!list.getAdapter().getItem(edinburgh).toString().startsWith("Edinburgh")) {
			edinburgh++;
		}
		list.performItemClick(null, edinburgh, edinburgh);
		assertTrue(update.isFinishing());
		// The default tile keeps its pick as an int id under UKCityId, not as a JSON config like
		// the map tile.
		assertEquals(392, PreferenceManager.getDefaultSharedPreferences(main).getInt("UKCityId", 0));

		// After the restart, the tiles must be rebuilt as three fragments, with the first one's
		// view created, before any title is read.
		graphs.restart().start().resume();
		assertTrue(AppHost.idleUntil(10000, () -> main.getSupportFragmentManager().getFragments().size() == 3
				&& main.getSupportFragmentManager().getFragments().get(0).getView() != null));
		List<Fragment> tiles = main.getSupportFragmentManager().getFragments();
		assertEquals("Edinburgh - " + main.getString(R.string.seven_days_widget), title(tiles.get(0)));
		for (Fragment tile : tiles) {
			// Every tile, not only the first, must carry the new city id.
			assertEquals(392, tile.getArguments().getInt("KEY_CITY_ID"));
		}
		AppServer server = AppHost.server();
		// The server's request log shows the hourly forecast was actually fetched for city 392,
		// not only set in the tiles' arguments.
		assertTrue(AppHost.idleUntil(5000, () -> server.requests().toString().contains("weatherhourlydata.php?cityid=392&")));
	}
}
