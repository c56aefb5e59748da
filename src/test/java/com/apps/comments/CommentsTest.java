/*
 * Follows an article's comments from the comments count in the local news list to the comments
 * screen and its add form. openComments taps the count in a row and builds the activity from the
 * intent that tap started; shown reads the adapter's count. The first test compares counts with
 * the server's comments for article 101 around a send, including two sends that must fail. The
 * second expects article 102 to list nothing and to refuse the form.
 */
package com.apps.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import appserver.AppServer;
import com.apps.articles.NewsFragmentTest;
import com.apps.util.ServiceLocator;
import com.apps.weather2.WeatherManager;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.englandweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An article's comments, opened from its count in the news list, and the form that adds one. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/** Taps the comments count of the row and opens the comments screen it starts. */
	static CommentsActivity openComments(int row) throws Exception {
		ListView list = NewsFragmentTest.openLocalNews();
		list.getChildAt(row).findViewById(R.id.news_comments).performClick();
		Intent intent = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
	}

	static int shown(CommentsActivity comments) {
		// Reads the adapter rather than the laid-out rows, so rows beyond the screen also count.
		return ((ListView) comments.findViewById(R.id.articlesList)).getAdapter().getCount();
	}

	@Test
	public void commentsCountListsTheCommentsAndTheFormAddsOne() throws Exception {
		AppServer server = AppHost.server();
		// The count is read before opening, so the expectations hold whatever comments the server
		// held for 101 at the start.
		int before = server.comments(101).size();
		CommentsActivity comments = openComments(0);
		// The list shows two rows more than the server's comments for 101.
		assertTrue(AppHost.idleUntil(10000, () -> shown(comments) == 2 + before));

		// The add item is an action view, so the test clicks that view rather than the menu item.
		shadowOf(comments).getOptionsMenu().findItem(R.id.add_comment_action).getActionView().performClick();
		Intent intent = shadowOf(comments).getNextStartedActivity();
		assertEquals("101", intent.getStringExtra("ARTICLE_ID"));
		CommentsFormActivity form = Robolectric.buildActivity(CommentsFormActivity.class, intent).setup().get();
		// Called with a null view while every field is empty, send must toast all_fields_required
		// and leave the form open.
		form.send(null);
		assertEquals(form.getString(R.string.all_fields_required), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.comment_form_text_textfield)).setText("Bright here");
		WeatherManager manager = (WeatherManager) ServiceLocator.getService(WeatherManager.class.getName());
		String url = manager.addCommentUrl;
		String notSent = form.getString(R.string.comment_not_sent);
		// addCommentUrl is a public field on the shared WeatherManager, so the test swaps it for
		// each failing case and restores it after the loop.
		for (String failing : new String[] {"http://" + AppHost.DEAD_HOST + "/api/comments/addcom.php", url.replace("addcom", "nothere")}) {
			manager.addCommentUrl = failing; // no server, then a server that answers with an error status
			// The toast is reset so the wait can only see the toast produced by this send.
			ShadowToast.reset();
			form.send(null);
			assertTrue(AppHost.idleUntil(10000, () -> notSent.equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(form.isFinishing());
		}
		// The working URL is put back before the send that must succeed.
		manager.addCommentUrl = url;
		form.send(null); // name and title left empty, as the form allows
		assertTrue(AppHost.idleUntil(10000, form::isFinishing));
		assertEquals(before + 1, server.comments(101).size());
		// The new comment is appended, so it sits at index before in the server's list.
		assertEquals("Bright here", server.comments(101).get(before).get("comment"));

		shadowOf(comments).clickMenuItem(R.id.update_comment_action);
		ListView list = (ListView) comments.findViewById(R.id.articlesList);
		// Right after the update item, the list and its adapter report the same count.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		assertTrue(AppHost.idleUntil(10000, () -> shown(comments) == 3 + before));
	}

	@Test
	public void closedCommentsShowNoneAndRefuseTheForm() throws Exception {
		AppServer server = AppHost.server();
		// Row 1 is article 102, whose comments the test expects to be closed.
		CommentsActivity comments = openComments(1);
		assertTrue(AppHost.idleUntil(10000, () -> server.requests().toString().contains("commentslist.php?p=comments214list&id=102&")));
		// Once the request is seen, another half second lets any answer reach the list before it
		// is counted.
		AppHost.idleUntil(500, () -> false);
		assertEquals(0, shown(comments));
		shadowOf(comments).getOptionsMenu().findItem(R.id.add_comment_action).getActionView().performClick();
		// Refusal means no activity was started and a not_allowed_comment toast was shown.
		assertEquals(null, shadowOf(comments).getNextStartedActivity());
		assertEquals(comments.getString(R.string.not_allowed_comment), ShadowToast.getTextOfLatestToast());
	}
}
