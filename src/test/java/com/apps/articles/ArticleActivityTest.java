/*
 * Drives the article screen through Robolectric. One test reaches it by tapping the first local
 * news row; the other builds its intent directly with zero to four extra image URLs. Both wait on
 * AppHost.idleUntil for the text the server returns, and the first compares the like badge with
 * the server's count before and after a tap.
 */
package com.apps.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import appserver.AppServer;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.englandweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An image article opened from the news list: its images, text and likes. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	/**
	 * Counts image pages as the children of the first child of real_view_switcher. With n extra
	 * images, the second test expects n + 1 pages.
	 */
	static int pages(ArticleActivity article) {
		return ((ViewGroup) ((ViewGroup) article.findViewById(R.id.real_view_switcher)).getChildAt(0)).getChildCount();
	}

	static String text(ArticleActivity article, int id) {
		return ((TextView) article.findViewById(id)).getText().toString();
	}

	@Test
	public void imageRowOpensTheArticleAndItsLikeButtonPostsALike() throws Exception {
		AppServer server = AppHost.server();
		ListView list = NewsFragmentTest.openLocalNews();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		// The article text loads asynchronously, so the test waits up to 10 s for text2 to mention
		// Sunrise before reading anything.
		assertTrue(AppHost.idleUntil(10000, () -> text(article, R.id.text2).contains("Sunrise")));
		assertTrue(text(article, R.id.text), text(article, R.id.text).contains("km/h"));
		assertEquals(3, pages(article));
		int likes = server.likes(101);
		TextView badge = (TextView) article.findViewById(R.id.comments_count);
		// The badge starts at 101 * 7 % 23, which is 17, plus the likes the server already holds
		// for article 101. Reading likes first keeps the expectation true whatever count the
		// server starts with.
		assertEquals(String.valueOf(101 * 7 % 23 + likes), badge.getText().toString());

		article.findViewById(R.id.comments_button).performClick();
		// The tap posts a like, so the badge must reach one more than before and the server's
		// count for 101 must grow by exactly one.
		assertTrue(AppHost.idleUntil(10000, () -> badge.getText().toString().equals(String.valueOf(101 * 7 % 23 + likes + 1))));
		assertEquals(likes + 1, server.likes(101));
	}

	@Test
	public void opensWithNoneToFourExtraImagesAndTellsAnUnknownArticle() throws Exception {
		// The app is launched once before the loop, and each pass then builds a fresh article
		// activity.
		AppHost.launch(Intent.ACTION_MAIN);
		for (int extras = 0; extras <= 4; extras++) {
			// Passes for 0 to 3 extras use article 101, and the four-extra pass uses 999.
			// ARTICLE_IMAGE is empty, while ARTICLE_IMAGE0 onward are URLs on the server's host.
			Intent intent = new Intent().putExtra("ARTICLE_ID", extras < 4 ? 101 : 999).putExtra("ARTICLE_IMAGE", "");
			for (int i = 0; i < extras; i++) {
				intent.putExtra("ARTICLE_IMAGE" + i, "http://" + AppHost.server().getHost() + "/images/extra" + i + ".png");
			}
			ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
			assertEquals(1 + extras, pages(article));
			// The page control shows only when there is more than one page, so it is gone for zero
			// extras.
			assertEquals(extras == 0 ? View.GONE : View.VISIBLE, article.findViewById(R.id.page_control).getVisibility());
			// For 999 the screen must show the problem_with_article string instead of article
			// text. text and text2 are joined so that it may appear in either.
			String expected = extras < 4 ? "Sunrise" : article.getString(R.string.problem_with_article);
			assertTrue(AppHost.idleUntil(10000, () -> (text(article, R.id.text) + text(article, R.id.text2)).contains(expected)));
		}
	}
}
