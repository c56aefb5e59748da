/*
 * Checks WeatherLoader's host handling and the index parser's version check. With a dead main host
 * and a live fallback, a load must succeed through exactly one fallback index request and mark the
 * app as premium. With both hosts dead, the load must fail and clear that mark. WeatherDataHandler
 * must reject an index whose version attribute is 1.9 with "Wrong API version" and store none of
 * its cities.
 */
package com.apps.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import appserver.AppServer;
import com.apps.util.ServiceLocator;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherRepository;
import com.apps.weatherxml.WeatherDataHandler;
import com.seltevex.AppHost;
import com.seltevex.LoadResult;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** The weather load's rules: the fallback host, the failure of both hosts, the API version. */
@RunWith(RobolectricTestRunner.class)
public class WeatherLoaderTest {

	private final WeatherManager settings = ServiceLocator.get(WeatherManager.class.getName());

	@Test
	public void fallbackHostServesWhenTheMainFailsAndBothFailingIsFailed() throws Exception {
		AppServer server = AppHost.server();
		Context app = RuntimeEnvironment.getApplication();
		// The main host is dead and the fallback is the live server.
		settings.saveServers(app, AppHost.DEAD_HOST, server.getHost());
		// The count is taken first, so the later comparison sees only this load's index requests.
		int served = indexRequests(server);
		WeatherLoader loader = new WeatherLoader(app);
		// Success with isDataFailed true means the main host failed and the fallback served the
		// data.
		assertEquals(LoadResult.SUCCESS, loader.updateWeather());
		assertTrue(loader.isDataFailed());
		assertFalse(loader.isFallbackFailed());
		assertEquals(served + 1, indexRequests(server));
		assertTrue(settings.isPremium());

		// Both hosts are dead, so nothing can answer and the result must be FAILED.
		settings.saveServers(app, AppHost.DEAD_HOST, AppHost.DEAD_HOST);
		loader = new WeatherLoader(app);
		assertEquals(LoadResult.FAILED, loader.updateWeather());
		assertTrue(loader.isDataFailed());
		assertTrue(loader.isFallbackFailed());
		assertFalse(settings.isPremium());
	}

	@Test
	public void indexOfAnotherApiVersionIsRejected() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(new WeatherDataHandler(RuntimeEnvironment.getApplication()));
		try {
			reader.parse(new InputSource(new StringReader(
					"<weatherdata version=\"1.9\" date=\"2024-05-17\" hour=\"10\"><city name=\"Nowhere\" id=\"999\"/></weatherdata>")));
			fail("version 1.9 accepted");
		} catch (SAXException e) {
			assertEquals("Wrong API version", e.getMessage());
		}
		// City 999 appears only in the rejected document, so finding it stored would mean the
		// rejection came too late.
		assertNull(((WeatherRepository) ServiceLocator.get(WeatherRepository.class.getName())).getCity(999));
	}

	private static int indexRequests(AppServer server) {
		// Requests of any method count, as long as the path matches exactly.
		return (int) server.requests().stream().filter(r -> r.path.equals("/api/indexgeneric.php")).count();
	}
}
