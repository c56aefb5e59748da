/*
 * Opens the technical maps from the drawer, with the article font size stored as 20 beforehand.
 * The test checks that each of the four captions starts with its title and is drawn at 20 sp. It
 * then waits for the third map's image, taps it, and follows the captured intent into
 * ImageActivity, where the full-screen image must load from the rain map URL that the intent
 * carries.
 */
package com.apps.technicalmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.apps.articles.ImageActivity;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.englandweather.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The technical maps screen from the drawer, and a tapped map full screen in ImageActivity. */
@RunWith(RobolectricTestRunner.class)
public class TechnicalMapsFragmentTest {

	/** Waits for the image, letting the main clock run so Volley's batched image delivery comes through. */
	private static ImageView loaded(ImageView image) throws Exception {
		// Each poll adds 100 ms of main-looper clock to the 50 ms idle that AppHost already runs,
		// for at most 5 s of real time; the image comes back whether or not it loaded, so callers
		// assert on the drawable.
		AppHost.idleUntil(5000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image.getDrawable() != null;
		});
		return image;
	}

	@Test
	public void mapsShowAndATapOpensTheMapFullScreen() throws Exception {
		// commit writes synchronously, so the value is stored before the launch reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("moobilesoftarticlefontsize", 20).commit();
		MainActivity main = AppHost.launch("android.intent.action.MAIN");
		main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.drawer_technical_map));
		// The fourth caption being non-empty is the signal that the screen has filled its texts;
		// until the layout exists, findViewById returns null, hence the null check.
		AppHost.idleUntil(10000, () -> main.findViewById(R.id.text4) != null && ((TextView) main.findViewById(R.id.text4)).length() > 0);

		String[] titles = {"Surface pressure", "Temperature", "Chance of rain", "Wind"};
		int[] texts = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
		for (int i = 0; i < 4; i++) {
			TextView text = (TextView) main.findViewById(texts[i]);
			assertTrue(text.getText().toString(), text.getText().toString().startsWith(titles[i] + ", today at noon: lowest "));
			// The expected pixel size is 20 sp times scaledDensity, for example 40 px at a scaled
			// density of 2, within 0.01.
			assertEquals(20 * main.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
		}
		ImageView third = loaded((ImageView) main.findViewById(R.id.image3));
		assertNotNull(third.getDrawable());

		third.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("ARTICLE_IMAGE");
		// The URL must point at the loopback host on any port, at a rain map whose file name has
		// eight digits.
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/images/techmap_rain_\\d{8}\\.png"));

		// Robolectric only records started activities, so ImageActivity is built here from the
		// captured intent.
		ImageActivity full = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		ImageView image = loaded((ImageView) full.findViewById(R.id.articleimage));
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
	}
}
