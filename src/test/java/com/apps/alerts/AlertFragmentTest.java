/*
 * Robolectric test of the alert page. It launches the main activity with the alert-notification
 * action and checks that the content frame holds an AlertFragment whose text starts with the
 * favourite city's warnings. It then picks the drawer's alert item and checks that a new
 * AlertFragment replaces the first with the same heading.
 */
package com.apps.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.design.widget.NavigationView;
import android.widget.TextView;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.englandweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alert page, from the launch action of an alert notification and from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AlertFragmentTest {

	/**
	 * Idles until the text view exists and has some text, with 10000 as the limit given to
	 * AppHost.idleUntil, then returns that text.
	 */
	private static String page(MainActivity main) throws Exception {
		AppHost.idleUntil(10000, () -> main.findViewById(R.id.text) != null
				&& ((TextView) main.findViewById(R.id.text)).length() > 0);
		return ((TextView) main.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void alertPageShowsTheWarningsOfTheFavouriteCity() throws Exception {
		MainActivity main = AppHost.launch("OPEN_ALERT_FRAGMENT_ACTION");
		Fragment first = main.getFragmentManager().findFragmentById(R.id.content_frame);

		assertEquals(AlertFragment.class, first.getClass());
		// The first page() result serves as the failure message, so a failing check shows the
		// actual text.
		assertTrue(page(main), page(main).startsWith("Weather warnings: London\n"));
		assertTrue(page(main).contains("Warnings elsewhere this week: "));

		main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.drawer_alert));
		// The condition is always false, so this simply idles for the full 300 and lets the
		// fragment transaction finish.
		AppHost.idleUntil(300, () -> false);
		Fragment second = main.getFragmentManager().findFragmentById(R.id.content_frame);
		// The drawer must build a fresh fragment rather than keep the first one.
		assertNotSame(first, second);
		assertEquals(AlertFragment.class, second.getClass());
		assertTrue(page(main).startsWith("Weather warnings: London\n"));
	}
}
