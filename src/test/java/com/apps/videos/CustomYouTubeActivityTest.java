/*
 * Opens the local news list, taps its third row and checks that the intent targets
 * CustomYouTubeActivity. The activity is then built from that intent, and the test checks the
 * video id its player fragment cued. It waits for the article text to show a wind speed, then
 * expects a tap on the comments button to be refused with the not-allowed-like toast.
 */
package com.apps.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.apps.articles.NewsFragmentTest;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.englandweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A video article opened from the news list: its player, text and a like it refuses. */
@RunWith(RobolectricTestRunner.class)
public class CustomYouTubeActivityTest {

	@Test
	public void videoRowCuesItsVideoAndRefusesALikeWhereNotAllowed() throws Exception {
		ListView list = NewsFragmentTest.openLocalNews();
		// Position 2 is the third row, and getChildAt(2) needs that row to be laid out on screen.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
		assertEquals(CustomYouTubeActivity.class.getName(), intent.getComponent().getClassName());
		CustomYouTubeActivity video = Robolectric.buildActivity(CustomYouTubeActivity.class, intent).setup().get();
		assertEquals("VIDEO_ID_103",
				((YouTubePlayerFragment) video.getFragmentManager().findFragmentById(R.id.youtube_fragment)).getCuedVideoId());
		TextView text = (TextView) video.findViewById(R.id.text);
		// Text containing km/h is taken as the sign that the weather text has arrived; the wait
		// lasts up to 10 s.
		assertTrue(AppHost.idleUntil(10000, () -> text.getText().toString().contains("km/h")));

		video.findViewById(R.id.comments_button).performClick();
		assertEquals(video.getString(R.string.not_allowed_like), ShadowToast.getTextOfLatestToast());
	}
}
