/*
 * Opens the news list through the local news launch action, then through the regional and world
 * drawer items, and compares each list's row titles with the server's articles. It then checks
 * that the server saw a list request for each of three categories. openLocalNews and shownList are
 * also used by the article and comments tests to reach a populated list.
 */
package com.apps.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;
import appserver.AppServer;
import com.seltevex.AppHost;
import com.seltevex.MainActivity;
import com.seltevex.englandweather.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news lists, reached by the launch action and the drawer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	/** Launches the app into the local news and returns its list once rows show. */
	public static ListView openLocalNews() throws Exception {
		return shownList(AppHost.launch("OPEN_LOCAL_NEWS_FRAGMENT_ACTION"));
	}

	static ListView shownList(MainActivity main) throws Exception {
		// A one-element array lets the lambda store the view it finds, since a lambda cannot
		// assign a local variable.
		ListView[] list = new ListView[1];
		assertTrue(AppHost.idleUntil(10000,
				() -> (list[0] = (ListView) main.findViewById(R.id.newsList)) != null && list[0].getChildCount() > 0));
		return list[0];
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// Reads laid-out children rather than the adapter, so it lists only the rows on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void launchActionAndDrawerItemsListTheirCategory() throws Exception {
		AppServer server = AppHost.server();
		ListView list = openLocalNews();
		MainActivity main = (MainActivity) list.getContext();
		assertEquals("[London: the week ahead, Birmingham: rain watch, Liverpool: the weekend outlook on video]",
				titles(list).toString());
		NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
		main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_news_regional));
		assertEquals("[Newcastle: the week ahead, Exeter: rain watch, Carmarthen: the weekend outlook on video]",
				titles(shownList(main)).toString());
		main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_news_world));
		assertEquals("[Edinburgh: the week ahead, Belfast: rain watch, London: the weekend outlook on video]",
				titles(shownList(main)).toString());
		String requests = server.requests().toString();
		// The check does not tie a category to a drawer item, only that all three were requested.
		// The trailing & keeps a category from matching as the prefix of a longer value.
		for (String category : new String[] {"LOCAL", "ARABWORLD", "WORLD"}) {
			assertTrue(requests, requests.contains("/api/articleslist.php?p=articles214list&category=" + category + "&"));
		}
	}
}
