/*
 * Sends the device token to the server from a background task. It builds an http URL from the
 * stored main server host and the path, posts token=<encoded token>, and waits for the reply
 * without using it. Any failure is only logged. UpdateTokenTask reuses the request by changing the
 * path.
 */
package com.seltevex;

import android.content.Context;
import android.os.AsyncTask;

import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers the device's FCM token with the app's server: a form POST of token=... to the main
 * server host kept in the preferences.
 */
public class RegisterTokenTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private String token;
	/**
	 * Protected and not final so a subclass constructor can replace it. It is read only in
	 * doInBackground, so it must be set before execute.
	 */
	protected String path = "/api/registertoken.php";

	public RegisterTokenTask(Context context, String token) {
		this.context = context;
		this.token = token;
	}

	@Override
	protected Void doInBackground(Void... params) {
		AppSettings appSettings = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		try {
			URL url = new URL("http://" + appSettings.getMainServer(context) + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Sets a 10-second connect timeout; no read timeout is set.
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
			// writeBytes keeps only the low byte of each char, which is enough here because
			// URLEncoder output is ASCII.
			outStream.writeBytes("token=" + URLEncoder.encode(token, "UTF-8"));
			outStream.close();
			// Asking for the response code makes the request go out and waits for the reply. The
			// code itself is discarded.
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
