package com.seltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import appserver.AppServer;
import com.apps.views.DayForecastView;
import com.apps.views.DayWeatherView;
import com.apps.views.FavorisLayout;
import com.apps.views.WidgetSize;
import com.seltevex.englandweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The favourite city: a day card opens SelectCityActivity, whose choice the main screen follows. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteCityTest {

	@Test
	public void aDayCardOpensTheCityPickerAndTheCityChosenThereBecomesTheFavourite() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone, tapped
		AppServer server = AppHost.server();
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		// FavorisLayout builds a DayForecastView per day but attaches none: one built as it does, tapped.
		new DayForecastView(main, null, WidgetSize.LARGE).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectCityActivity.class.getName(), picker.getComponent().getClassName());
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, picker).setup().get();

		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.citynameedittext)).setText("liver");
		dialog.findViewById(R.id.searchbutton).performClick();
		ListView list = (ListView) dialog.findViewById(R.id.mylist2);
		assertTrue(AppHost.idleUntil(10000, () -> list.getAdapter().getCount() > 0));
		assertTrue(server.requests().toString().contains("GET /api/lookupfornearbycity.php?format=json&city=liver&"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Liverpool - L1 - United Kingdom", list.getAdapter().getItem(0).toString());

		list.performItemClick(null, 0, 0);
		AppHost.idleUntil(300, () -> false);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals("Liverpool", prefs.getString("turkeydisplayedfavoriscity", null));
		assertEquals(384, prefs.getInt("UKCityId", 0));
		assertTrue(select.isFinishing());
		assertEquals("Liverpool", ((TextView) main.findViewById(R.id.main_city_name)).getText().toString());
		DayWeatherView card = AppHost.first(AppHost.first(main.getWindow().getDecorView(), FavorisLayout.class), DayWeatherView.class);
		assertEquals("Liverpool", card.getModel().getName());
	}
}
