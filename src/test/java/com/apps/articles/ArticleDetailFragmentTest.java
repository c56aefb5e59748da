/*
 * Checks the detailed text forecast fragment, opened by the OPEN_DETAILED_FORECAST_FRAGMENT_ACTION
 * launch and by the forecast text drawer item. The first test seeds the default shared preferences
 * before launch, so the fragment reads city 392, its displayed name and a font size. The second
 * points WeatherManager at AppHost.DEAD_HOST before the drawer tap, so the fetch fails and the
 * error string shows.
 */
package com.apps.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;
import android.widget.TextView;
import com.apps.util.ServiceLocator;
import com.apps.weather2.WeatherManager;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.englandweather.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detailed text forecast, from the launch action of a notification and from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailFragmentTest {

	/**
	 * Waits up to 10 s for the text view to exist and hold text, then returns it. The wait's
	 * result is not checked here, so callers assert on the returned text.
	 */
	private static TextView shown(MainActivity main) throws Exception {
		AppHost.idleUntil(10000, () -> main.findViewById(R.id.text) != null
				&& ((TextView) main.findViewById(R.id.text)).length() > 0);
		return (TextView) main.findViewById(R.id.text);
	}

	@Test
	public void forecastTextShowsTheFavouriteCityAtTheStoredSize() throws Exception {
		// commit() writes synchronously, so the values are in place before the launched activity
		// reads them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("UKCityId", 392)
				.putString("turkeydisplayedfavoriscity", "Edinburgh").putInt("moobilesoftarticlefontsize", 22).commit();
		MainActivity main = AppHost.launch("OPEN_DETAILED_FORECAST_FRAGMENT_ACTION");
		TextView text = shown(main);

		assertEquals(ArticleDetailFragment.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("Edinburgh\n"));
		assertTrue(text.getText().toString().contains("Tonight: "));
		// The stored size is in sp, so the view holds 22 times scaledDensity pixels.
		assertEquals(22 * main.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
		ImageView image = (ImageView) main.findViewById(R.id.articleimage);
		// Each check advances the main looper by 100 ms so the image load can deliver its
		// drawable.
		AppHost.idleUntil(5000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image.getDrawable() != null;
		});
		assertNotNull(image.getDrawable());
		// The image path is built from the stored UKCityId, 392.
		assertTrue(AppHost.server().requests().toString().contains("GET /images/detail_392.png"));
	}

	@Test
	public void aServerGoneDownShowsTheErrorText() throws Exception {
		MainActivity main = AppHost.launch("android.intent.action.MAIN");
		((WeatherManager) ServiceLocator.getService(WeatherManager.class.getName())).setServerHost(AppHost.DEAD_HOST);
		main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
				.findItem(R.id.drawer_weather_forecast_text));

		assertEquals(main.getString(R.string.error_article), shown(main).getText().toString());
		assertEquals(ArticleDetailFragment.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}
}
