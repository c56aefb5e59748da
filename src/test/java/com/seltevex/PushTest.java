/*
 * Checks the app's push services. Each data message is delivered by building MyFcmListenerService
 * with a messaging event intent whose extras are the message's entries, and the test then reads
 * what NotificationManager's shadow recorded. A tap on the notification sends an intent to
 * SplashActivity whose action is then launched. A configuration message stores the servers and
 * posts nothing. A token refresh runs MyInstanceIDListenerService twice, checks the stored token
 * and counts the register and update requests that AppServer received.
 */
package com.seltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import appserver.AppServer;
import com.apps.alerts.AlertFragment;
import com.apps.util.ServiceLocator;
import com.apps.weather2.WeatherManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.seltevex.englandweather.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Firebase delivers a data message or a new token to the app's services. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The notification manager and its shadow come from the same application context, so
	 * notifications posted by the services show up here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager notifications = shadowOf(manager);

	/** Delivers a data message, its extras the message's entries (key, value, key, value ...). */
	private void deliver(String... entries) {
		// Entries are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
		// last key.
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		for (int i = 0; i < entries.length; i += 2) {
			intent.putExtra(entries[i], entries[i + 1]);
		}
		// Each delivery builds a new service instance and starts it once, with flags 0 and start
		// id 1.
		Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void dataMessageNotifiesAndItsTapOpensTheMessagesScreen() throws Exception {
		// The actionname entry becomes the action of the notification's tap intent.
		deliver("title", "Storm warning", "message", "Gales tonight in the north", "actionname", "OPEN_ALERT_FRAGMENT_ACTION",
				"id", "17", "date", "2024-01-05");

		// The service posts under id 1.
		Notification notification = notifications.getNotification(1);
		assertEquals("Storm warning", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Gales tonight in the north", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// Checks that the channel the notification names is registered with the manager.
		assertNotNull("posted to a channel that exists", manager.getNotificationChannel(notification.getChannelId()));
		// The saved intent is what the notification's PendingIntent would send when tapped.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("OPEN_ALERT_FRAGMENT_ACTION", tap.getAction());

		// Launching with the tap's action stands in for the splash screen's hand-off to the main
		// screen.
		MainActivity main = AppHost.launch(tap.getAction());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof AlertFragment);
	}

	@Test
	public void repeatOfTheLastMessageIsDroppedAndAnUnknownActionOpensTheDefault() {
		deliver("title", "Rain", "message", "Showers", "id", "5", "date", "2024-02-01");
		// Clearing the first notification means the count below covers only the repeat.
		manager.cancelAll();
		deliver("title", "Rain", "message", "Showers", "id", "5", "date", "2024-02-01");
		// A message with the same id and date as the last one posts no notification.
		assertEquals(0, notifications.size());

		// A new id lets the message through, and an action the app does not know falls back to
		// DEFAULT_NOTIFICATION_INTENT.
		deliver("title", "Sun", "message", "Clear skies", "id", "6", "date", "2024-02-01", "actionname", "OPEN_NOTHING");
		Notification notification = notifications.getNotification(1);
		assertEquals("Sun", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("DEFAULT_NOTIFICATION_INTENT", shadowOf(notification.contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void configurationMessageStoresTheServersAndShowsNothing() {
		// A message of type Configuration carries the main and fallback servers instead of text.
		deliver("type", "Configuration", "mainserver", "main.example:80", "fallbackserver", "fallback.example:80", "id", "9", "date", "2024-03-01");

		assertEquals(0, notifications.size());
		WeatherManager settings = ServiceLocator.getService(WeatherManager.class.getName());
		assertEquals("main.example:80", settings.getMainServer(context));
		assertEquals("fallback.example:80", settings.getFallbackServer(context));
		// A configuration message stores no message_id.
		assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("message_id", null));
	}

	@Test
	public void newTokenIsStoredRegisteredOnceAndUpdatedEachTime() throws Exception {
		AppServer server = AppHost.server();
		WeatherManager settings = ServiceLocator.getService(WeatherManager.class.getName());
		// The main server is the test server and the fallback is DEAD_HOST, so the token requests
		// are expected at the test server.
		settings.saveServers(context, server.getHost(), AppHost.DEAD_HOST);
		String token = FirebaseInstanceId.getInstance().getToken();
		// Counts are taken before the refreshes, so the checks only count the new requests.
		int registered = server.tokens("/api/registertoken.php").size();
		int updated = server.tokens("/api/updatetoken.php").size();

		Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
		// Two refreshes: each one must send an update, but only the first a registration.
		Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);

		SharedPreferences prefs = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
		assertEquals(token, prefs.getString("fcm_token", null));
		// Waits up to 5000 for the two updates to arrive.
		assertTrue(AppHost.idleUntil(5000, () -> server.tokens("/api/updatetoken.php").size() == updated + 2));
		assertEquals(token, server.tokens("/api/updatetoken.php").get(updated));
		// Only one registration comes from the two refreshes.
		assertEquals(registered + 1, server.tokens("/api/registertoken.php").size());
		assertEquals(token, server.tokens("/api/registertoken.php").get(registered));
	}
}
