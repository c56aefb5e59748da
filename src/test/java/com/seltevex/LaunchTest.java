/*
 * Runs the whole start-up. The first test checks the server requests SplashActivity made and that
 * London was stored and shown. It then draws the decor view into a bitmap under native graphics
 * and writes it as a PNG on a 360 by 640 dp xhdpi screen. The second test presses back on the
 * splash and checks that no main screen opens in the 22 s that follow.
 */
package com.seltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import appserver.AppServer;
import com.apps.weather2.WeatherRepository;
import com.apps.util.ServiceLocator;
import com.seltevex.englandweather.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the server stand-in, then SplashActivity under Robolectric, followed
 * to the main screen, whose screenshot it writes to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

	@Test
	public void splashLoadsTheWeatherAndOpensTheMainScreen() throws Exception {
		AppServer server = AppHost.server();
		MainActivity main = AppHost.launch(Intent.ACTION_MAIN);

		// The request list's string form is searched and also serves as each assertion's failure
		// message.
		String requests = server.requests().toString();
		assertTrue(requests, requests.contains("/api/configurationdata.php"));
		assertTrue(requests, requests.contains("POST /api/register.php"));
		assertTrue(requests, requests.contains("POST /api/indexgeneric.php"));
		WeatherRepository repository = ServiceLocator.getService(WeatherRepository.class.getName());
		assertEquals("London", repository.getCity(377).getName());
		assertEquals(Intent.ACTION_MAIN, main.getIntent().getAction());
		assertEquals("London", ((TextView) main.findViewById(R.id.main_city_name)).getText().toString());

		View root = main.getWindow().getDecorView();
		// The configured screen is 360 by 640 dp, which at xhdpi's density of 2 is 720 by 1280 px;
		// native graphics mode makes the draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: " + png.getAbsolutePath());
	}

	@Test
	public void backOnTheSplashOpensNoMainScreenLater() throws Exception {
		AppHost.server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Back is pressed right after setup, before the load can finish; the wait that follows
		// must time out with no activity started.
		splash.onBackPressed();
		// past the longest wait for an ad (20 s before the server's config arrives)
		assertFalse(AppHost.idleUntil(22000, () -> shadowOf(splash).getNextStartedActivity() != null));
	}
}
