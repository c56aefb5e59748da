package com.seltevex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import appserver.AppServer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the app's server stand-in, published as the app's servers, and waiting on the app. */
public final class AppHost {

	/** A loopback port that nothing listens on. */
	public static final String DEAD_HOST = "127.0.0.1:9";

	/**
	 * Started once and shared by every test in the same JVM.
	 */
	private static AppServer server;

	/** The controller of the main screen that the last launch opened (to pause and resume it). */
	public static ActivityController<MainActivity> mainController;

	private AppHost() {
	}

	/** The server stand-in on a free loopback port, published through remote config as the main and fallback servers. */
	public static synchronized AppServer server() throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port.
			server = AppServer.start(0);
		}
		// Republished on every call, so a call after servers(...) puts this server back as both
		// hosts.
		servers(server.getHost(), server.getHost());
		return server;
	}

	/** Publishes the main and fallback servers that the next launch reads from remote config. */
	public static void servers(String main, String fallback) {
		FirebaseRemoteConfig.publish("UKWeather_SRV_MAIN", main);
		FirebaseRemoteConfig.publish("UKWeather_SRV_FALLBACK", fallback);
	}

	/** Starts the app from its launcher with the action, follows SplashActivity's load and returns the main screen it opens. */
	public static MainActivity launch(String action) throws Exception {
		return launch(action, server());
	}

	/** As launch(action), against the given server stand-in (one started with its own clock, say). */
	public static MainActivity launch(String action, AppServer at) throws Exception {
		// Both hosts point at the given server, overriding what server() published.
		servers(at.getHost(), at.getHost());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(action)).setup().get();
		Intent[] started = new Intent[1];
		// SplashActivity starts the main screen after its load. This allows up to 20 s for that
		// intent.
		if (!idleUntil(20000, () -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null)) {
			throw new AssertionError("SplashActivity opened no screen");
		}
		// Kept in a static field so tests can pause and resume the screen.
		mainController = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
		MainActivity main = mainController.get();
		// Always waits the full 500 ms, as the condition is never true.
		idleUntil(500, () -> false);
		return main;
	}

	/** Runs the main looper, with short real pauses for network threads, until the condition holds. */
	public static boolean idleUntil(long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time. The looper clock advanced below does not count toward
		// it.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			// Runs 50 ms of main clock, then sleeps 50 ms of real time so network threads can
			// progress before the next check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		// One last full idle, so work that arrived during the final pause still counts. On timeout
		// the result is false, not an exception.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** The first view of the type in the tree, depth first. */
	static <T> T first(View view, Class<T> type) {
		// Depth first, with the view itself checked before its children. It returns null when no
		// view matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
