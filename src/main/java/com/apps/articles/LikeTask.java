/*
 * Sends one like off the main thread. doInBackground posts the article id and the stored user id
 * as a form and returns the HTTP status, or -1 on any exception. onPostExecute then runs on the UI
 * thread and asks the article's Reloadable, if set, to reload.
 */
package com.apps.articles;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.apps.util.ServiceLocator;
import com.apps.weather2.WeatherManager;
import com.seltevex.MeteoMaroc;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a like for the article to addLikeUrl, then reloads the screen showing it so the new count
 * appears.
 */
public class LikeTask extends AsyncTask<Void, Void, Integer> {
	private Article article;

	public LikeTask(Article article) {
		this.article = article;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			WeatherManager weatherManager = (WeatherManager) ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());
			// Falls back to the literal "ukusrid" when no user id has been stored.
			String usrid = PreferenceManager.getDefaultSharedPreferences(MeteoMaroc.getAppContext()).getString("ukusrid", "ukusrid");
			// Only the user id needs URL-encoding, since the article id is an int.
			String body = "articleid=" + article.getId() + "&usrid=" + URLEncoder.encode(usrid, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(weatherManager.addLikeUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the status waits for the server's reply, so the reload that follows sees the
			// new count.
			int status = connection.getResponseCode();
			connection.disconnect();
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		// The status is not checked, so the screen reloads even after a failure that returned -1.
		if (article.getReloadable() != null) {
			article.getReloadable().reload();
		}
	}
}
