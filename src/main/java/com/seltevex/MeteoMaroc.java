/*
 * Application class that, while attaching its base context, installs multidex, starts ACRA crash
 * reporting as configured by the annotations, and tags reports with an app name and the current
 * city id. It then stores the application context in a static field once onCreate runs, for code
 * that has no context of its own.
 */
package com.seltevex;

import android.content.Context;

import com.apps.articles.VolleyManager;
import com.apps.util.ServiceLocator;
import com.apps.weather.WeatherLoader;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.seltevex.englandweather.R;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.sender.HttpSender;

@org.acra.annotation.AcraCore(reportContent = {ReportField.PACKAGE_NAME, ReportField.APP_VERSION_CODE, ReportField.ANDROID_VERSION, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT})
@org.acra.annotation.AcraDialog(resCommentPrompt = R.string.acra_dialog_comment, resText = R.string.acra_dialog_text)
@org.acra.annotation.AcraHttpSender(uri = "http://203.0.113.10/api/acra/acra.php", httpMethod = HttpSender.Method.POST)

public class MeteoMaroc extends VolleyManager {
	// Null until onCreate has run, so getAppContext returns null if called earlier, for example
	// from attachBaseContext.
	private static Context appContext;
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
		// load during the rest of startup.
		android.support.multidex.MultiDex.install(base);
		ACRA.init(this);
		ACRA.getErrorReporter().putCustomData("appname", "UKWeather");
		// Assumes the settings are already registered at this point; otherwise getCityId
		// throws.
		AppSettings appState = (AppSettings) ServiceLocator.instance.get(WeatherManager.class.getName());
		ACRA.getErrorReporter().putCustomData("cityid",String.valueOf(appState.getCityId()));
	}
	
	public void setListener(WeatherLoader listener) {
		this.listener = listener;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}
	
	public static Context getAppContext() {
		return appContext;
	}
	
	private WeatherLoader listener;
}
