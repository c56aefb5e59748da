/*
 * Launches the app so the data is loaded, then starts HomeActivity directly. The test checks that
 * its grid shows seven days and that tapping the fourth day finishes it and brings up the main
 * screen's pager, scrolled to that day.
 */
package com.seltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import com.seltevex.englandweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/** HomeActivity: nothing in the app starts it, so the test does, once a launch has loaded the data. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void aTapOnTheGridTurnsTheMainPagerToThatDay() throws Exception {
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		SwipeView pager = (SwipeView) main.findViewById(R.id.real_view_switcher);
		assertEquals(View.INVISIBLE, pager.getVisibility());
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// There are seven cells, one per day.
		assertEquals(7, grid.getAdapter().getCount());

		grid.performItemClick(grid.getChildAt(3), 3, 0);
		assertTrue(home.isFinishing());
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertTrue(pager.getWidth() > 0);
		// Page 3 begins three widths in, for example 3 × 480 = 1440 px; the width check above
		// keeps this from passing as 0 = 0.
		assertEquals(3 * pager.getWidth(), pager.getScrollX());
	}
}
