/*
 * Holds the app-wide settings and screen state for a weather display, and pushes every change to
 * registered Refreshable listeners on the UI thread. setMainActivity must run first. It stores the
 * activity that notifyListeners, the day web views and the interstitial ads rely on, then loads
 * saved preferences and registers for later preference changes. Forecast redraws flow from day,
 * period and view selections through updateDayWidgets into each slot's WebView by injected
 * JavaScript, using city data from the WeatherRepository found through ServiceLocator. Navigation
 * taps go through handleSelection or getSelectionIndex, which add weights to one shared counter
 * that decides when an AdMob or Facebook interstitial is shown.
 */
package com.apps.weather2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.koushikdutta.ion.Ion;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.seltevex.MainActivity;
import com.seltevex.MapPosition;
import com.seltevex.englandweather.R;
import com.apps.util.AppConstants;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.views.DetailType;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import org.acra.ACRA;

public class WeatherManager implements OnSharedPreferenceChangeListener, AppSettings {
	public static int adFrequency = 4;
	/**
	 * Static, so the maps endpoint set by the constructor or setServerHost is shared by every
	 * instance of this class.
	 */
	public static String mapsUrl = "";

	@Override
	public int getAlertTitleColor() {
		return alertTitleColor;
	}

	@Override
	public void setAlertTitleColor(int color) {
		alertTitleColor = color;
	}

	/**
	 * Read by getAdRequest, together with the flag from setConsentFlag, to choose between a
	 * personalized and a non-personalized ad request.
	 */
	private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
	private boolean consentPersonalized = false;
	private String alertTitle = "";
	private String alertDescription = "";

	@Override
	public int getAlertColor() {
		return alertColor;
	}

	@Override
	public void setAlertColor(int color) {
		this.alertColor = color;
	}

	@Override
	public int getAdDelay(AdProvider adProvider) {
		// Providers other than ADMOB and FACEBOOK get the shared default delay.
		switch (adProvider) {
			case ADMOB: return admobAdDelay;
			case FACEBOOK: return facebookAdDelay;
			default: break;
		}
		return defaultAdDelay;
	}

	@Override
	public void setAdDelay(AdProvider adProvider, int i) {
			// ADMOB has no break, so it sets both the AdMob and the Facebook delay, while FACEBOOK
			// sets only its own. The default delay is overwritten on every call whatever the
			// provider, so setAdDelay(ADMOB, 5) leaves all three at 5.
			switch (adProvider) {
				case ADMOB: admobAdDelay = i;
				case FACEBOOK: facebookAdDelay = i;
				break;
				default: break;
			}
			defaultAdDelay = i;
	}

	@Override
	public void setMapAction(String mapAction) {
		this.mapAction = mapAction;
	}

	@Override
	public void setSubscribed(boolean subscribed) {
		// Writes notificationsEnabled, the flag initAds checks before loading Facebook
		// interstitials; it is separate from subscribed and notificationsOn.
		notificationsEnabled = subscribed;
	}

	public boolean isNotificationsEnabled() {
		return notificationsEnabled;
	}

	private boolean notificationsEnabled = true;

	/**
	 * Letters in this string allow ads on map-mode and period selections: handleSelection and
	 * getSelectionIndex test for 'A' to allow AdMob and for 'F' to allow Facebook.
	 */
	private String mapAction = "";

	public String getMapAction() {
		return mapAction;
	}

	private int alertTitleColor = Color.CYAN;
	private int alertColor = Color.CYAN;
	/**
	 * The constructor and setServerHost rebuild these endpoints from the server host, so the
	 * initial values written here are replaced before the object is used.
	 */
	public String weatherDataUrl = "";
	public String hourlyDataUrl = "";
	public String registerUrl = "";
	public String indexUrl = "";
	public String articlesUrl = "";
	public String commentsUrl = "";
	public String articleDetailsUrl = "";
	public String weatherDetailUrl = "";
	public String alertDetailUrl = "";
	public String addCommentUrl = "";
	public String addLikeUrl = "";
	public String configUrl = "";
	public String nearbyCityLookupUrl = "http://www.weather-service.example/api/ukweather/lookupfornearbycitymorroco.php?city=";
	public String apiBaseUrl = "http://203.0.113.10/api/";

	/**
	 * Returns the AdMob interstitial made by the latest initAds call; it is null until
	 * setMainActivity has run.
	 */
	public InterstitialAd getInterstitial() {
		return adMobInterstitial;
	}

	@Override
	public String getBigAdPriority() {
		return bigAdPriority;
	}

	@Override
	public void setBigAdPriority(String bigAdPriority) {
		this.bigAdPriority = bigAdPriority;
	}

	/**
	 * Weighted count of selections since the last interstitial; only showing an ad resets it.
	 */
	private int dayCounter = 0;
	/**
	 * Chooses the threshold: adPriority applies before the first ad, adThreshold afterwards.
	 */
	private boolean firstAdShown = false;
	/**
	 * Counts the interstitials shown. Nothing here resets it, so once it reaches adRepeat no
	 * further ads show for the lifetime of this instance.
	 */
	private int adShownCount = 0;
	private boolean eveningFlag = false;

	private int facebookAdDelay = 1;
    private int admobAdDelay = 0;
    private int defaultAdDelay = 2;
    private int firstSpareValue = 0;
    private int secondSpareValue = 1;
    private int thirdSpareValue = 2;

    /**
     * Used as the threshold for the first interstitial rather than as a ranking; the default is 3.
     */
    public int getAdPriority() {
		return adPriority;
	}

	/**
	 * Passed with adShownCount to WeatherUtils.getAdProvider, which picks the network for each
	 * interstitial in getSelectionIndex.
	 */
	private String bigAdPriority = "AAFA";

	private int adPriority = 3;

	@Override
	public void setAdPriority(int adPriority) {
		this.adPriority = adPriority;
	}

	/**
	 * Threshold for every interstitial after the first; the default is 6.
	 */
	public int getAdThreshold() {
		return adThreshold;
	}

	private int adThreshold = 6;
	private int adRepeat = 2;

	@Override
	public void setAdThreshold(int adThreshold) {
		this.adThreshold = adThreshold;
	}
	
	/**
	 * Maximum number of interstitials per instance; the default is 2.
	 */
	public int getAdRepeat() {
		return adRepeat;
	}

	@Override
	public void setAdRepeat(int adRepeat) {
		this.adRepeat = adRepeat;
	}

	@Override
	public String getUserId() {
		// Needs setMainActivity to have run, because it reads the preferences of the stored
		// activity. Registers this object as a preference listener, then returns the saved id, or
		// the key name itself when none is saved.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getMainActivity());
		sharedPref.registerOnSharedPreferenceChangeListener(this);
		return sharedPref.getString("ukusrid", "ukusrid");
	}

	@Override
	public void setUserId(String userId, Context context) {
		// Uses commit, so the id is written before the method returns; the key matches the one
		// getUserId reads.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("ukusrid", userId);
		editor.commit();
	}

	@Override
	public void setLocationEnabled(boolean b) {
		locationEnabled = b;
	}

	public boolean isNotificationsOn() {
		return notificationsOn;
	}

	@Override
	public void setPremium(boolean notificationsOn) {
		// Writes notificationsOn, the flag that gates all interstitials in handleSelection and
		// getSelectionIndex.
		this.notificationsOn = notificationsOn;
	}

	@Override
	public String getAlertText() {
		return alertText;
	}

	@Override
	public void setAlertText(String text) {
		alertText = text;
	}

	@Override
	public void setLaunchCount(int c) {
		// Writes launchCount, which getLaunchCount does not return.
		this.launchCount = c;
	}

	@Override
	public boolean isDataLoaded() {
		return dataLoaded;
	}

	public void setAnimatedIcons(boolean animatedIcons) {
		// Stores the animated-icons choice in dataLoaded and tells listeners to redraw.
		dataLoaded = animatedIcons;
		notifyListeners();
	}

	private MainActivity mainActivity;
	private String alertText = "";

	@Override
	public MainActivity getMainActivity() {
		return mainActivity;
	}

	@Override
	public void setMainActivity(MainActivity mainActivity) {
		// The activity is stored before anything else because initAds builds its interstitials
		// from it and every notifyListeners call posts to it. Each call therefore also replaces
		// any interstitials built earlier.
		this.mainActivity = mainActivity;

		initAds();

		// Get the shared preferences
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getMainActivity());
		// Register change listener
		sharedPref.registerOnSharedPreferenceChangeListener(this);

		// Defaults apply when a key is missing: city 377, 'London', animated icons on, Celsius and
		// km/h. City id and favorite city are set, and listeners notified, without a check; the
		// later settings are applied only when they differ from the current state.
		setCityId(sharedPref.getInt("UKCityId", 377));

		setFavoriteCity(sharedPref.getString("turkeydisplayedfavoriscity", "London"));

		boolean animatedIcons = sharedPref.getBoolean("animatedicons", true);
		if (animatedIcons != isDataLoaded()) {
			setAnimatedIcons(animatedIcons);
		}

		String temperature = sharedPref.getString("temperature", "c");
		TemperatureUnit tempUnit = TemperatureUnit.C;
		// Only a lowercase 'f' selects Fahrenheit here, while onSharedPreferenceChanged accepts
		// either case; any other value keeps Celsius.
		if (temperature.equals("f")) {
			tempUnit = TemperatureUnit.F;
		}
		if (!temperatureUnit.equals(tempUnit)) {
			setTemperatureUnitSetting(tempUnit);
		}

		String wind = sharedPref.getString("wind", "kmph");
		SpeedUnit windUnit = SpeedUnit.KMPH;
		// Any value other than exactly 'mph' falls back to km/h.
		if (wind.equals("mph")) {
			windUnit = SpeedUnit.MPH;
		}
		if (!speedUnit.equals(windUnit)) {
			setWindUnitSetting(windUnit);
		}
	}

	private boolean enabled = false;

	@Override
	public String getLastCity() {
		return lastCity;
	}

	private boolean debugMode = false;

	@Override
	public boolean isDebugMode() {
		return debugMode;
	}

	@Override
	public void setAdsEnabled(boolean debugMode) {
		// Despite the method name, this sets debugMode. Turning it off also clears lastCity, and
		// listeners are notified either way.
		this.debugMode = debugMode;
		if (!this.debugMode) {
			lastCity = "";
		}
		notifyListeners();
	}

	private boolean dataLoaded = false;
	private CityWeather cityWeather = null;

	@Override
	public CityWeather getCityWeather() {
		return cityWeather;
	}

	private String lastCity = "";

	@Override
	public DetailType getForecastView() {
		return currentView;
	}

	private String unusedText = "";

	@Override
	public AdConfig getAdConfig() {
		return selectedAdConfig;
	}

	@Override
	public void setAdConfig(AdConfig selectedAdConfig) {
		this.selectedAdConfig = selectedAdConfig;
	}

	private AdConfig selectedAdConfig;

	private boolean adsEnabled2 = false;

	@Override
	public void setLaunchAdEnabled(boolean b) {
		launchAdEnabled = b;
	}

	@Override
	public void setEnabled(boolean b) {
		enabledFlag = b;
	}

	@Override
	public boolean isLaunchAdEnabled() {
		return launchAdEnabled;
	}

	@Override
	public boolean isLocationEnabled() {
		// Returns the value from setEnabled, which defaults to true.
		return enabledFlag;
	}

	@Override
	public void setDelayMinutes(int i) {
		this.delayMinutes = i;
	}

	@Override
	public int getLaunchCount() {
		// Returns the value from setDelayMinutes, which defaults to 20, not launchCount.
		return delayMinutes;
	}

	@Override
	public void setIconName(String s) {
		iconName = s;
	}

	@Override
	public boolean isPremium() {
		// Returns the value written by setDataLoaded, which defaults to false.
		return premium;
	}

	@Override
	public void setDataLoaded(boolean b) {
		premium = b;
	}

	@Override
	public void setForecastView(DetailType type) {
		// The view is stored first because updateWebView reads it through getForecastView to
		// choose what each cell shows.
		this.currentView = type;
		if (type.equals(DetailType.TIDE) || type.equals(DetailType.EPHEMERIS)) {
			// Tide and ephemeris show the morning period for the first four days
			dayNightMap.put(DaySlot.DAY_ONE, DayPeriod.MORNING);
			dayNightMap.put(DaySlot.DAY_TWO, DayPeriod.MORNING);
			dayNightMap.put(DaySlot.DAY_THREE, DayPeriod.MORNING);
			dayNightMap.put(DaySlot.DAY_FOUR, DayPeriod.MORNING);
		}
		// All seven slots are redrawn, each with its own period and forecast date. Slots five to
		// seven keep their current period, and the forced mornings stay in the map when a
		// different view is chosen later.
		updateDayWidgets(DaySlot.DAY_ONE, getPeriodForSlot(DaySlot.DAY_ONE), WeatherUtils.getForecastDate(DaySlot.DAY_ONE, this));
		updateDayWidgets(DaySlot.DAY_TWO, getPeriodForSlot(DaySlot.DAY_TWO), WeatherUtils.getForecastDate(DaySlot.DAY_TWO, this));
		updateDayWidgets(DaySlot.DAY_THREE, getPeriodForSlot(DaySlot.DAY_THREE), WeatherUtils.getForecastDate(DaySlot.DAY_THREE, this));
		updateDayWidgets(DaySlot.DAY_FOUR, getPeriodForSlot(DaySlot.DAY_FOUR), WeatherUtils.getForecastDate(DaySlot.DAY_FOUR, this));
		updateDayWidgets(DaySlot.DAY_FIVE, getPeriodForSlot(DaySlot.DAY_FIVE), WeatherUtils.getForecastDate(DaySlot.DAY_FIVE, this));
		updateDayWidgets(DaySlot.DAY_SIX, getPeriodForSlot(DaySlot.DAY_SIX), WeatherUtils.getForecastDate(DaySlot.DAY_SIX, this));
		updateDayWidgets(DaySlot.DAY_SEVEN, getPeriodForSlot(DaySlot.DAY_SEVEN), WeatherUtils.getForecastDate(DaySlot.DAY_SEVEN, this));
		notifyListeners();
	}

	/**
	 * Looked up once in the constructor. updateWebView and onSharedPreferenceChanged use it
	 * without a null check, so WeatherRepository must be registered with ServiceLocator before
	 * this class is constructed.
	 */
	WeatherRepository cityRepository;
	private DaySlot currentDay = DaySlot.DAY_ONE;
	private MapPosition currentMode = MapPosition.NONE;

	@Override
	public void setSelectedDay(DaySlot day) {
		// Listeners are notified only when the day actually changes; setSelectedMode below follows
		// the same rule.
		if (!currentDay.equals(day)) {
			currentDay = day;
			notifyListeners();
		}
	}

	@Override
	public void setSelectedMode(MapPosition mode) {
		if (!currentMode.equals(mode)) {
			currentMode = mode;
			notifyListeners();
		}
	}

	@Override
	public MapPosition getSelectedMode() {
		return currentMode;
	}

	@Override
	public DaySlot getCurrentDay() {
		return currentDay;
	}

	@Override
	public void setRefreshable(Refreshable refreshable) {
		// Registers the listener and refreshes it at once on the caller's thread, so it starts
		// with the current state. The list allows duplicates and nothing here removes entries, so
		// a listener added twice refreshes twice for each notification.
		listeners.add(refreshable);
		refreshable.refresh();
	}

	private void notifyListeners() {
		// Posts the refresh to the UI thread, so setters called from background callbacks such as
		// the city lookup can still update views. mainActivity must be set: every setter that
		// notifies throws a NullPointerException if it runs before setMainActivity.
		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (Refreshable refreshable : listeners) {
					refreshable.refresh();
				}
			}
		});

	}

	private boolean adsEnabled = true;
	private String currentTitle = "";
	private DetailType currentView = DetailType.WEATHER_CONDITION;
	private int alertLevel = -1;
	private boolean alertsDisplayed = true;
	private long lastUpdate = 0L;

	@Override
	public String getCurrentTitle() {
		return currentTitle;
	}

	@Override
	public boolean isFavorisDisplayed() {
		return favorisDisplayed;
	}

	@Override
	public void setRefreshInterval(int alertLevel) {
		// Writes alertLevel, which getStartHour returns; the default is -1.
		this.alertLevel = alertLevel;
		notifyListeners();
	}

	private boolean favorisDisplayed = true;
	private int cityId = 1;

	@Override
	public int getStartHour() {
		return alertLevel;
	}

	public boolean isAlertsShown() {
		return alertsDisplayed;
	}

	public void setAlertsDisplayed(boolean alertsDisplayed) {
		this.alertsDisplayed = alertsDisplayed;
		notifyListeners();
	}

	@Override
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
		notifyListeners();
	}

	@Override
	public void setFavoriteCity(String favorisCity) {
		// Notifies even when the name is unchanged; onSharedPreferenceChanged checks for a change
		// before calling.
		this.favoriteCity = favorisCity;
		notifyListeners();
	}

	@Override
	public String getDisplayedCity() {
		return favoriteCity;
	}

	@Override
	public boolean isRefreshing() {
		// Returns adsEnabled, which nothing in this class changes, so the result is always true.
		return adsEnabled;
	}

	public void setFavorisDisplayed(boolean favorisDisplayed) {
		this.favorisDisplayed = favorisDisplayed;
		notifyListeners();
	}
	
	private boolean extraFlag = true;
	private boolean cached = false;

	@Override
	public void setAdsEnabled2(boolean b) {
		adsEnabled2 = b;
	}

	@Override
	public boolean isCached() {
		return cached;
	}

	private String accountName = "92";

	@Override
	public DayPeriod getPeriodForSlot(DaySlot day) {
		// Returns null for any slot outside DAY_ONE to DAY_SEVEN, such as NONE, since only those
		// seven keys are ever stored in the map.
		return dayNightMap.get(day);
	}

	@Override
	public void setSelectedPeriod(DaySlot day, DayPeriod mode) {
		// Only the chosen slot is redrawn; listeners are then notified.
		dayNightMap.put(day, mode);
		updateDayWidgets(day, mode, WeatherUtils.getForecastDate(day, this));
		notifyListeners();
	}

	private void updateDayWidgets(DaySlot slot, DayPeriod period, String date) {
		// Writes one cell per city in AppConstants.cities into the slot's WebView. Each city's
		// hours value is passed as an offset that is added to the number displayed.
		for (int i = 0; i < AppConstants.cities.length; i++) {
			updateWebView(getWebView(slot), AppConstants.cities[i].getName(), AppConstants.cities[i].getIndex(), slot, AppConstants.cities[i].getHours(), period,
					date);
		}
	}

	private void updateWebView(WebView webView, String name, int id, DaySlot day, int start, DayPeriod period, String date) {
		// A city missing from the repository, or one without a forecast for this date and period,
		// is skipped, and its cell keeps its old content.
		CityWeather cityWeather = cityRepository.getCity(id);
		if (cityWeather != null) {
			ForecastEntry wc = cityWeather.getForecast(date, period);
			if (wc != null) {
				// The offset is added before the bullet icon is chosen, and the icon uses the
				// Celsius value. For example, a forecast of 12 with an offset of 2 picks the
				// bullet for 14, even when the text later shows the converted Fahrenheit value.
				int temp = wc.getTemperature() + start;
				String temperatureBulletIconPath = WeatherUtils.getTemperatureBulletIconPath(temp);
				if (temperatureUnit.equals(TemperatureUnit.F)) {
					temp = WeatherUtils.celsiusToFahrenheit(temp);
				}
				WeatherCondition weatherCondition = wc.getCondition();
				// Morning and noon always get daytime icons and night always gets a night icon;
				// evening counts as day only in summer.
				boolean isDay = true;
				if (period == DayPeriod.EVENING || period == DayPeriod.NIGHT) {
					if (period == DayPeriod.EVENING) {
						if (this.season.equals(Season.SUMMER)) {
							isDay = true;
						} else {
							isDay = false;
						}
					} else {
						isDay = false;
					}
				}
				String weatherIconPath = WeatherUtils.getWeatherIconPath(weatherCondition, isDay);
				if (getForecastView().equals(DetailType.WIND)) {
					// Wind view example: a speed of 10 with an offset of 3 shows 16, with the rain
					// bullet for 16 and an arrow for the wind direction.
					temp = wc.getWindSpeed() + (start * 2);
					temperatureBulletIconPath = WeatherUtils.getRainBulletIconPath(temp);
					weatherIconPath = WeatherUtils.getArrowIconPath(wc.getWindDirection());
				} else if (getForecastView().equals(DetailType.POP)) {
					// Precipitation shows the raw probability, with no offset and no unit
					// conversion.
					temp = wc.getPrecipitationProbability();
					temperatureBulletIconPath = WeatherUtils.getHumidityBulletIconPath(temp);
					weatherIconPath = WeatherUtils.getUmbrellaIconPath(wc.getPrecipitationProbability());
				} else if (getForecastView().equals(DetailType.EPHEMERIS)) {
					
				} else if (getForecastView().equals(DetailType.HUMIDITY)) {
					// Humidity keeps the temperature bullet chosen above and adds three times the
					// offset, so a humidity of 60 with an offset of 2 shows 66.
					weatherIconPath = WeatherUtils.getPotIconPath(wc.getHumidity());
					temp = wc.getHumidity() + (start * 3);
				}

				// The page must hold an element whose id equals the city name. Its first child
				// must be an image, its second must wrap an image, and its third holds the text.
				if (webView != null) {
					webView.loadUrl("javascript:(function () {  var parent = document.getElementById('" + name + "'); var child = parent.children[0];  "
							+ "child.src ='" + temperatureBulletIconPath + "'; parent.children[1].children[0].src= '" + weatherIconPath + "'; "
							+ " parent.children[2].innerHTML = " + temp + ";})()");
				}
			}
		}
	}

	private WebView getWebView(DaySlot day) {
		// Returns null for NONE or any other unmatched slot, and updateWebView then writes
		// nothing.
		WebView webView = null;
		switch (day) {
		case DAY_ONE:
			webView = (WebView) mainActivity.findViewById(R.id.webview);
			break;
		case DAY_TWO:
			webView = (WebView) mainActivity.findViewById(R.id.webview2);
			break;
		case DAY_THREE:
			webView = (WebView) mainActivity.findViewById(R.id.webview3);
			break;
		case DAY_FOUR:
			webView = (WebView) mainActivity.findViewById(R.id.webview4);
			break;
		case DAY_FIVE:
			webView = (WebView) mainActivity.findViewById(R.id.webview5);
			break;
		case DAY_SIX:
			webView = (WebView) mainActivity.findViewById(R.id.webview6);
			break;
		case DAY_SEVEN:
			webView = (WebView) mainActivity.findViewById(R.id.webview7);
			break;
		default:
			break;
		}
		return webView;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each branch re-reads its key and calls the matching setter only when the stored value
		// differs from the current state, which avoids redundant redraws. Keys not listed here are
		// ignored.
		if (key.equals("turkeydisplayedfavoriscity")) {
			String favorisCity = sharedPreferences.getString("turkeydisplayedfavoriscity", "London");
			if (!favorisCity.equals(getDisplayedCity())) {
				setFavoriteCity(favorisCity);
			}
		} else if (key.equals("UKCityId")) {
			// A city id unknown to the repository is ignored. The check compares the city's name
			// with the displayed city, not the new id with cityId, so a different id with the same
			// name does not switch. A new id is also attached to crash reports as custom data.
			int cityId = sharedPreferences.getInt("UKCityId", 377);
			CityWeather cityWeather = cityRepository.getCity(cityId);
			if (cityWeather != null) {
				if (!cityWeather.getName().equals(getDisplayedCity())) {
					setCityId(cityId);
					ACRA.getErrorReporter().putCustomData("cityid", String.valueOf(cityId));
				}
			}
		} else if (key.equals("favorisdisplay")) {
			boolean display = sharedPreferences.getBoolean("favorisdisplay", true);
			if (display != isFavorisDisplayed()) {
				setFavorisDisplayed(display);
			}
		} else if (key.equals("animatedicons")) {
			boolean b = sharedPreferences.getBoolean("animatedicons", true);
			if (b != isDataLoaded()) {
				setAnimatedIcons(b);
			}
		} else if (key.equals("alertdisplay")) {
			boolean b = sharedPreferences.getBoolean("alertdisplay", true);
			if (b != isAlertsShown()) {
				setAlertsDisplayed(b);
			}
		} else if (key.equals("temperature")) {
			String temperature = sharedPreferences.getString("temperature", "c");
			TemperatureUnit tempUnit = TemperatureUnit.C;
			if (temperature.equalsIgnoreCase("F")) {
				tempUnit = TemperatureUnit.F;
			}
			if (!temperatureUnit.equals(tempUnit)) {
				setTemperatureUnitSetting(tempUnit);
			}
		} else if (key.equals("wind")) {
			String wind = sharedPreferences.getString("wind", "kmph");
			SpeedUnit windUnit = SpeedUnit.KMPH;
			if (wind.equals("mph")) {
				windUnit = SpeedUnit.MPH;
			}
			if (!speedUnit.equals(windUnit)) {
				setWindUnitSetting(windUnit);
			}
		}
	}

	private TemperatureUnit temperatureUnit = TemperatureUnit.C;

	@Override
	public TemperatureUnit getTemperatureUnit() {
		return temperatureUnit;
	}

	@Override
	public SpeedUnit getSpeedUnit() {
		return speedUnit;
	}

	private SpeedUnit speedUnit = SpeedUnit.KMPH;

	public void setTemperatureUnitSetting(TemperatureUnit workUnit) {
		// Listeners are notified even when the unit is unchanged.
		if (this.temperatureUnit != workUnit) {
			this.temperatureUnit = workUnit;
		}
		notifyListeners();
	}

	public void setWindUnitSetting(SpeedUnit windUnit) {
		this.speedUnit = windUnit;
		notifyListeners();
	}

	@Override
	public View getSlotView(DaySlot slot) {
		// Returns null for NONE.
		if (slot == DaySlot.DAY_ONE) {
			return mainActivity.findViewById(R.id.day1Layout);
		} else if (slot == DaySlot.DAY_TWO) {
			return mainActivity.findViewById(R.id.day2Layout);
		} else if (slot == DaySlot.DAY_THREE) {
			return mainActivity.findViewById(R.id.day3Layout);
		} else if (slot == DaySlot.DAY_FOUR) {
			return mainActivity.findViewById(R.id.day4Layout);
		} else if (slot == DaySlot.DAY_FIVE) {
			return mainActivity.findViewById(R.id.day5Layout);
		} else if (slot == DaySlot.DAY_SIX) {
			return mainActivity.findViewById(R.id.day6Layout);
		} else if (slot == DaySlot.DAY_SEVEN) {
			return mainActivity.findViewById(R.id.day7Layout);
		}
		return null;
	}

	@Override
	public void setFirstLaunch(boolean b) {
		this.firstLaunch = b;
	}

	private boolean firstLaunch = true;
	private boolean subscribed = false;
	private int launchCount = 0;

	@Override
	public void setLastSync(long l) {
		lastSync = l;
	}

	private long lastSync = 30000;

	@Override
	public int getSlotIndex(DaySlot day) {
		DayPeriod period = getPeriodForSlot(day);
		if (!period.equals(DayPeriod.EVENING)) {
			period.equals(DayPeriod.NIGHT);
		}
		return 0;
	}

	private HashMap<DaySlot, DayPeriod> dayNightMap;

	@Override
	public boolean isSubscribed() {
		return subscribed;
	}

	@Override
	public void setNotificationsEnabled(boolean b) {
		// Writes subscribed, which isSubscribed returns; it has no effect on ad loading.
		subscribed = b;
		notifyListeners();
	}

	@Override
	public void setAccountName(String name) {
		// Uses the name, URL-encoded as UTF-8, as the city query of a nearby-city lookup and
		// appends the device language. The request runs asynchronously through Ion, so the method
		// returns before nearbyCities changes.
		accountName = name;
		String url = "";
		try {
			url = nearbyCityLookupUrl + URLEncoder.encode(name, "UTF-8") + "&countryid=16&lang=EN&phonelang=" + Locale.getDefault().getLanguage();
		} catch (Exception ignored) {
		}
		Ion.with(getMainActivity().getApplicationContext()).load(url).asJsonArray().setCallback(new com.koushikdutta.async.future.FutureCallback<com.google.gson.JsonArray>() {
			@Override
			public void onCompleted(Exception e, com.google.gson.JsonArray result) {
				// On a network or parse error the previous list is kept and listeners are not
				// notified.
				if (e != null) {
					return;
				}

				// A fresh list replaces the old one, so a null result leaves an empty list rather
				// than stale entries.
				nearbyCities = new ArrayList<>();
				if (result != null) {
					for (int i=0;i<result.size();i++) {
						com.google.gson.JsonObject jsonObject = result.get(i).getAsJsonObject();
						jsonObject.get("nearby").getAsString();
						LocationInfo locationInfo = new LocationInfo();
						locationInfo.setCode(jsonObject.get("nearby").getAsString());
						locationInfo.setIndex(jsonObject.get("nearbycityid").getAsInt());
						String name = jsonObject.get("name").getAsString();
						// The English name and country fields are used when they are not empty;
						// otherwise the local-language fields are used. Every entry must carry all
						// of these keys, or the getters throw inside the callback.
						if (!"".equals(jsonObject.get("name_EN").getAsString())) {
							name = jsonObject.get("name_EN").getAsString();
						}
						locationInfo.setName(name);
						String countryName = jsonObject.get("countryname").getAsString();
						if (!"".equals(jsonObject.get("countryname_EN").getAsString())) {
							countryName = jsonObject.get("countryname_EN").getAsString();
						}
						locationInfo.setCountry(countryName);
						// The postal code is stored as the region.
						locationInfo.setRegion(jsonObject.get("postal_code").getAsString());
						nearbyCities.add(locationInfo);
					}
				}
				notifyListeners();
			}
		});
	}

	private ArrayList<LocationInfo> nearbyCities;

	@Override
	public ArrayList<LocationInfo> getLocations() {
		// Returns null until the first successful lookup from setAccountName.
		return nearbyCities;
	}

	@Override
	public void setCityId(int cityId) {
		this.cityId = cityId;
		notifyListeners();
	}

	@Override
	public int getCityId() {
		return cityId;
	}

	@Override
	public void setCurrentDay(DaySlot horizon) {
		// Sets defaultDay, which getDefaultDay reads, not currentDay, which getSelectedDay and
		// getCurrentDay read.
		defaultDay = horizon;
		notifyListeners();
	}

	@Override
	public DaySlot getDefaultDay() {
		return defaultDay;
	}
	
	private DaySlot defaultDay = DaySlot.NONE;
	private int lastVersion;
	private int timeoutValue;
	private boolean rated;
	private boolean darkTheme;

	@Override
	public void setLastVersion(int i) {
		lastVersion = i;
	}

	@Override
	public void setTimeout(int i) {
		timeoutValue = i;
		
	}

	@Override
	public void setRated(boolean b) {
		rated = b;
	}

	@Override
	public void setDarkTheme(boolean b) {
		darkTheme = b;
	}

	private int morningHour = 10;

	@Override
	public int getMorningHour() {
		return morningHour;
	}

	@Override
	public void setMorningHour(int hour) {
		morningHour = hour;
	}

	private int noonHour = 15;

	@Override
	public int getNoonHour() {
		return noonHour;
	}

	@Override
	public void setNoonHour(int hour) {
		noonHour = hour;
	}

	private int eveningHour = 20;

	@Override
	public int getEveningHour() {
		return eveningHour;
	}

	@Override
	public void setEveningHour(int hour) {
		eveningHour = hour;
	}
	
	private int nightHour = 0;

	@Override
	public void setNightHour(int hour) {
		nightHour = hour;
	}

	private String favoriteCity = "Riyad";

	@Override
	public Season getSeason() {
		return season;
	}

	@Override
	public void setSeason(Season season) {
		this.season = season;
	}

	private Season season = Season.WINTER;

	@Override
	public boolean isArticleAdsEnabled() {
		return articleAdsEnabled;
	}

	@Override
	public void setArticleAdsEnabled(boolean articleAdsEnabled) {
		this.articleAdsEnabled = articleAdsEnabled;
	}

	private boolean articleAdsEnabled = false;

	@Override
	public String getStartDate() {
		// Falls back to today's date in the device time zone, formatted year-month-day, whenever
		// no date or an empty one is stored. The fallback is computed again on each call and is
		// never saved.
		if (startDate !=null) {
			if (!"".equals(startDate)) {
				return startDate;
			}
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
	}

	@Override
	public void setStartDate(String date) {
		this.startDate = date;
	}

	@Override
	public int getCurrentHour() {
		return currentHour;
	}

	@Override
	public void setCurrentHour(int hour) {
		currentHour = hour;
	}

	private String startDate;

	@Override
	public String getFallbackServer(Context context) {
		// A saved host takes precedence; the built-in default is returned only when saveServers
		// has never stored one. getMainServer reads its own key the same way.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString("fallbackserver", "203.0.113.10");
	}

	private int currentHour;

	@Override
	public String getMainServer(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString("mainserver", "203.0.113.20");
	}

	public void saveServers(Context context, String serverName, String fallbackName) {
		// Writes both hosts with a single synchronous commit.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("fallbackserver", fallbackName);
		editor.putString("mainserver", serverName);
		editor.commit();
	}
	private String serverHost = "203.0.113.10";

	@Override
	public void setServerHost(String host) {
		// Rebuilds every endpoint from the new host. alertDetailUrl, technicalMapsUrl, graphsUrl
		// and nearbyCityLookupUrl are each assigned twice, and the later assignment wins, so after
		// this call the alert and technical-map paths lack the infos segment that the constructor
		// uses.
		serverHost = host;

		apiBaseUrl = "http://" + serverHost + "/api/";
		weatherDataUrl = "http://" + serverHost + "/api/weatherdata.php?cityid=";
		indexUrl = "http://" + serverHost + "/api/indexgeneric.php";
		registerUrl = "http://" + serverHost + "/api/register.php";
		articlesUrl = "http://" + serverHost + "/api/articleslist.php?p=articles214list";
		hourlyDataUrl = "http://" + serverHost + "/api/weatherhourlydata.php?cityid=";
		commentsUrl = "http://" + serverHost + "/api/comments/commentslist.php?p=comments214list";
		articleDetailsUrl = "http://" + serverHost + "/api/articledetails.php?p=articles58descpt";
		addCommentUrl = "http://" + serverHost + "/api/comments/addcom.php";
		addLikeUrl = "http://" + serverHost + "/api/likes/add_like.php";
		weatherDetailUrl = "http://" + serverHost + "/api/weatherdetail.php?p=articles58descpt";
		alertDetailUrl = "http://" + serverHost + "/api/infos/alertdetail.php?p=articles58descpt";
		technicalMapsUrl = "http://" + serverHost + "/api/infos/technicalmaps.php?p=articles58descpt";
		graphsUrl = "http://" + serverHost + "/api/ukweather/graphs/graphs.php?p=articles58descpt";
		nearbyCityLookupUrl = "http://" + serverHost + "/api/lookupfornearbycity.php?format=json&city=";
		configUrl = "http://" + serverHost + "/api/configurationdata.php?country=";
		mapsUrl = "http://" + serverHost + "/api/maps.php";
		alertDetailUrl = "http://" + serverHost + "/api/alertdetail.php?p=articles58descpt";
		technicalMapsUrl = "http://" + serverHost + "/api/technicalmaps.php?p=articles58descpt";
		graphsUrl = "http://" + serverHost + "/api/ukweather/graphs/graphs.php?p=articles58descpt";
		nearbyCityLookupUrl = "http://" + serverHost + "/api/lookupfornearbycity.php?format=json&city=";
	}
	
	public String technicalMapsUrl = "";
	public String graphsUrl = "";

	// Combines the four dash-separated numbers of the token into a single code
	@Override
	public String getCityAlias(String token) {
		// Expects at least four numeric parts: fewer parts throw ArrayIndexOutOfBoundsException,
		// and a non-numeric part throws NumberFormatException. For example, the token '1-1-1-1'
		// gives 7 + 3 - 5 + 9 - 1 = 13.
		String[] times = token.split("-");
		int year = Integer.parseInt(times[0]);
		int month = Integer.parseInt(times[1]);
		int day = Integer.parseInt(times[2]);
		int hour = Integer.parseInt(times[3]);
		return "" + ((year * 7) + (month*3) -5 + (day*9) - (hour));
	}

	@Override
	public void setDebugMode(boolean b) {
		// Writes debugFlag, not the debugMode field that isDebugMode returns; setAdsEnabled sets
		// that one.
		debugFlag = b;
	}

	private boolean debugFlag = false;

	@Override
	public void setFontSize(int i) {
		fontSize = i;
	}

	private int fontSize = 0;

	@Override
	public void setCached(boolean b) {
		// Writes cachedFlag, while isCached returns a separate field that nothing here changes, so
		// isCached stays false.
		cachedFlag = b;
		notifyListeners();
	}

	private boolean cachedFlag = false;

	private boolean launchAdEnabled = true;

	private boolean enabledFlag = true;

	private boolean locationEnabled = false;

	private int delayMinutes = 20;

	private String iconName = "YOUR_ADMOB_INTERSTITIAL_ID";

	private boolean premium = false;

	private boolean notificationsOn = false;

	private Collection<Refreshable> listeners;

	public WeatherManager() {
		// Set initial server
		serverHost = "203.0.113.20";
		// Endpoints are built inline rather than through setServerHost, so the alert and
		// technical-map paths here keep the infos segment that setServerHost later drops.
		weatherDataUrl = "http://" + serverHost + "/api/weatherdata.php?cityid=";
		apiBaseUrl = "http://" + serverHost + "/api/";
		indexUrl = "http://" + serverHost + "/api/indexgeneric.php";
		registerUrl = "http://" + serverHost + "/api/register.php";
		articlesUrl = "http://" + serverHost + "/api/articleslist.php?p=articles214list";
		commentsUrl = "http://" + serverHost + "/api/comments/commentslist.php?p=comments214list";
		articleDetailsUrl = "http://" + serverHost + "/api/articledetails.php?p=articles58descpt";
		weatherDetailUrl = "http://" + serverHost + "/api/weatherdetail.php?p=articles58descpt";
		addCommentUrl = "http://" + serverHost + "/api/comments/addcom.php";
		addLikeUrl = "http://" + serverHost + "/api/likes/add_like.php";
		configUrl = "http://" + serverHost + "/api/configurationdata.php?country=";
		hourlyDataUrl = "http://" + serverHost + "/api/weatherhourlydata.php?cityid=";
		alertDetailUrl = "http://" + serverHost + "/api/infos/alertdetail.php?p=articles58descpt";
		technicalMapsUrl = "http://" + serverHost + "/api/infos/technicalmaps.php?p=articles58descpt";
		graphsUrl = "http://" + serverHost + "/api/ukweather/graphs/graphs.php?p=articles58descpt";
		mapsUrl = "http://" + serverHost + "/api/maps.php";
		nearbyCityLookupUrl = "http://" + serverHost + "/api/lookupfornearbycity.php?format=json&city=";
		// The listener list and the period map must exist before any setter runs; every slot
		// starts at night.
		listeners = new ArrayList<>();
		dayNightMap = new HashMap<>();
		dayNightMap.put(DaySlot.DAY_ONE, DayPeriod.NIGHT);
		dayNightMap.put(DaySlot.DAY_TWO, DayPeriod.NIGHT);
		dayNightMap.put(DaySlot.DAY_THREE, DayPeriod.NIGHT);
		dayNightMap.put(DaySlot.DAY_FOUR, DayPeriod.NIGHT);
		dayNightMap.put(DaySlot.DAY_FIVE, DayPeriod.NIGHT);
		dayNightMap.put(DaySlot.DAY_SIX, DayPeriod.NIGHT);
		dayNightMap.put(DaySlot.DAY_SEVEN, DayPeriod.NIGHT);
		// The repository must already be registered, because this lookup happens only once.
		cityRepository = (WeatherRepository) ServiceLocator.INSTANCE.getService(WeatherRepository.class.getName());
	}

	@Override
	public int handleSelection(SelectionType type, final Intent intent, Activity activity) {
		// && binds tighter than ||. Map-mode and period selections allow AdMob only when mapAction
		// contains 'A'; every other selection type always allows it.
		boolean admobAllowed = !type.equals(SelectionType.MAP_MODE_SELECTION) && !type.equals(SelectionType.PERIOD_SELECTION) || getMapAction().contains("A");
		if (type.equals(SelectionType.MAP_MODE_SELECTION) || type.equals(SelectionType.PERIOD_SELECTION)) {
			getMapAction().contains("F");
		}
		// Kept in a field because the AdMob close callback starts it later. If another selection
		// arrives before the ad closes, the newer intent is the one started.
		pendingIntent = intent;
		
		// Alert menu taps weigh 3, article taps 2 and the other listed selections 1. With the
		// defaults, three menu taps reach the first threshold of 3. After that ad the counter
		// restarts at 0 and needs 6, and after the second ad an adRepeat of 2 stops any further
		// ads.
		switch (type) {
		case ALERT_MENU_SELECTION:
			dayCounter += 3;
			break;
		case ARTCILE_SELECTION:
			dayCounter += 2;	
			break;
		case MAP_MODE_SELECTION:
			dayCounter ++;
			break;
		case MAP_SLIDING:
			dayCounter ++;
			break;
		case MENU_SELECTION:
			dayCounter ++;
			break;
		case PERIOD_SELECTION:
			dayCounter ++;
			break;
		default:
			break;
		}
		
		boolean adDue = false;
		int firstAdThreshold = getAdPriority();
		
		// With notificationsOn false no ad is considered, and the intent starts at once.
		if (isNotificationsOn()) {
			if (firstAdShown) {
				adDue = dayCounter >= getAdThreshold();
			} else {
				adDue = dayCounter >= firstAdThreshold;
			}

			if (adDue && adShownCount < getAdRepeat()) {
				// Only AdMob is used here. The intent starts when the ad closes; in each path
				// where no ad is shown, it starts immediately.
				if (getInterstitial().isLoaded()) {
					getInterstitial().setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							if (mainActivity != null) {
								if (pendingIntent != null) {
									mainActivity.startActivity(pendingIntent);
								}
							}
						}
					});
					if (admobAllowed) {
						getInterstitial().show();

						if (!firstAdShown) {
							firstAdShown = true;
						}
						dayCounter = 0;
						adShownCount++;
						// initAds replaces the interstitial just shown, but the close listener
						// stays on the object that was shown, so the pending intent still starts
						// when that ad closes.
						initAds();
					} else if (mainActivity != null && pendingIntent != null) {
						mainActivity.startActivity(pendingIntent);
					}
				} else {
					if (mainActivity != null) {
						if (pendingIntent != null) {
							mainActivity.startActivity(pendingIntent);
						}
					}
				}
			} else {
				if (mainActivity != null) {
					if (pendingIntent != null) {
						mainActivity.startActivity(pendingIntent);
					}
				}
			}
		} else {
			if (mainActivity != null) {
				if (pendingIntent != null) {
					mainActivity.startActivity(pendingIntent);
				}
			}
		}
		// The return value is always 1.
		return 1;
	}

	private Intent pendingIntent;

	@Override
	public int getSelectionIndex(SelectionType type) {
		// Adds to the same counter as handleSelection but never starts an activity, so calling
		// both for one tap counts it twice.
		switch (type) {
		case ALERT_MENU_SELECTION:
			dayCounter += 3;
			break;
		case ARTCILE_SELECTION:
			dayCounter += 2;	
			break;
		case MAP_MODE_SELECTION:
			dayCounter ++;
			break;
		case MAP_SLIDING:
			dayCounter ++;
			break;
		case MENU_SELECTION:
			dayCounter ++;
			break;
		case PERIOD_SELECTION:
			dayCounter ++;
			break;
		default:
			break;
		}
		
		boolean adDue = false;
		final boolean admobAllowed = !type.equals(SelectionType.MAP_MODE_SELECTION) && !type.equals(SelectionType.PERIOD_SELECTION) || getMapAction().contains("A");
		// Each network has its own letter in mapAction that controls map-mode and period
		// selections.
		final boolean facebookAllowed = !type.equals(SelectionType.MAP_MODE_SELECTION) && !type.equals(SelectionType.PERIOD_SELECTION) || getMapAction().contains("F");
		if (isNotificationsOn()) {
			int firstAdThreshold = getAdPriority();
			if (firstAdShown) {
				adDue = dayCounter >= getAdThreshold();
			} else {
				adDue = dayCounter >= firstAdThreshold;
			}

			if (adDue && adShownCount < getAdRepeat()) {
				// The preferred network is tried first, and the other is used if the preferred one
				// has no ad loaded. A loaded ad that is not allowed is skipped without a fallback
				// and without resetting the counter, so the next eligible selection tries again.
				AdProvider adProvider = WeatherUtils.getAdProvider(getBigAdPriority(), adShownCount);
				if (adProvider.equals(AdProvider.ADMOB)) {
					if (adMobInterstitial.isLoaded()) {
						if (admobAllowed) {
							adMobInterstitial.show();
							resetAdCounter();
						}
					} else if (facebookInterstitial.isAdLoaded()) {
						if (facebookAllowed) {
							facebookInterstitial.show();
							resetAdCounter();
						}
					} 
				} else if (facebookInterstitial.isAdLoaded()){
					if (facebookAllowed) {
						facebookInterstitial.show();
						resetAdCounter();
					}
				} else if (adMobInterstitial.isLoaded()) {
					if (admobAllowed) {
						adMobInterstitial.show();
						resetAdCounter();
					}
				}
			}
		}
		
		return 1;
	}

	private void resetAdCounter() {
		// Bookkeeping after an interstitial is shown: the first-ad threshold is retired, the
		// counter is zeroed, the shown count rises, and fresh ads are requested.
		if (!firstAdShown) {
			firstAdShown = true;
		}
		dayCounter = 0;
		adShownCount++;
		initAds();
	}

	public void initAds() {
		// Builds a new AdMob and a new Facebook interstitial on each call, replacing the previous
		// pair, so getInterstitial and the selection methods see the newest objects. mainActivity
		// is the ad context and must be set.
		Handler handler = new Handler();
		facebookInterstitial = new com.facebook.ads.InterstitialAd(mainActivity, "YOUR_FACEBOOK_PLACEMENT_ID");
		adMobInterstitial = new InterstitialAd(mainActivity);

		// Reads the request and the config through the instance registered in ServiceLocator
		// rather than through this object.
		AppSettings appSettings = (AppSettings)ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());
		AdRequest adRequest = appSettings.getAdRequest();
		AdConfig adConfig = appSettings.getAdConfig();
		// A missing or empty configured unit id falls back to the built-in one.
		if (adConfig != null && adConfig.getInterstitial() != null && !"".equals(adConfig.getInterstitial())) {
			adMobInterstitial.setAdUnitId(adConfig.getInterstitial());
		} else {
			adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
		}
		adMobInterstitial.loadAd(adRequest);
		adMobInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// A failed AdMob load starts a Facebook load when notificationsEnabled is set, and
				// a Facebook error starts a new AdMob load, so repeated failures keep alternating
				// between the two networks.
				if (isNotificationsEnabled()) {
					facebookInterstitial.loadAd();
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

		});


		facebookInterstitial.setAdListener(new InterstitialAdListener() {
			
			@Override
			public void e(Ad arg0) {				
			}

			@Override
			public void d(Ad arg0) {
				
			}

			@Override
			public void c(Ad arg0) {
				
				
			}

			@Override
			public void b(Ad arg0) {
			}

			@Override
			public void onError(Ad arg0, AdError arg1) {
				AdRequest adRequest = ((AppSettings)ServiceLocator.INSTANCE.getService(WeatherManager.class.getName())).getAdRequest();
				adMobInterstitial.loadAd(adRequest);
			}

			@Override
			public void onAdLoaded(Ad arg0) {
			}

		});
		
		// Facebook is loaded up front only when notificationsEnabled is true, while AdMob is
		// always loaded.
		if (isNotificationsEnabled()) {
			facebookInterstitial.loadAd();
		}
	}

	private InterstitialAd adMobInterstitial;

	@Override
	public boolean isFirstLaunch() {
		// Returns the value from setConsentFlag2, not from setFirstLaunch.
		return eveningFlag;
	}

	@Override
	public void setConsentFlag2(boolean b) {
		eveningFlag = b;
	}
	
	public void setConsentStatus(final ConsentStatus consentStatus) {
		this.consentStatus = consentStatus;
	} 
	
	public ConsentStatus getConsentStatus() {
		return consentStatus;
	}

	@Override
	public boolean isRated() {
		// Returns the personalization flag from setConsentFlag; setRated writes a different field.
		return consentPersonalized;
	}
	
	public void setConsentFlag(boolean b) {
		consentPersonalized = b;
	}

 	@Override
 	public AdRequest getAdRequest() {
			// When the flag is set and consent is anything but PERSONALIZED, including UNKNOWN,
			// the npa=1 extra asks AdMob for non-personalized ads; otherwise a plain request is
			// built.
			if (isRated() && !getConsentStatus().equals(ConsentStatus.PERSONALIZED)) {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				return adRequest;
			} else {
				return new AdRequest.Builder().build();
			}
	}

	@Override
	public void setAlertTitle(String title) {
		alertTitle = title;
	}

	@Override
	public void setAlertDescription(String description) {
		alertDescription = description;
	}

	@Override
	public String getAlertTitle() {
		return alertTitle;
	}

	@Override
	public String getAlertDescription() {
		return alertDescription;
	}

	private com.facebook.ads.InterstitialAd facebookInterstitial;

	@Override
	public DaySlot getSelectedDay() {
		return currentDay;
	}

	@Override
	public String getFavoriteCity() {
		return favoriteCity;
	}

	@Override
	public String getDeviceName() {
		// Same as getUserId, including its preference-listener registration.
		return getUserId();
	}

	@Override
	public MapPosition getMapPosition() {
		return currentMode;
	}

	@Override
	public void setMapPosition(MapPosition mapPosition) {
		// Delegates to setSelectedMode, so listeners are notified only on a change.
		setSelectedMode(mapPosition);
	}

	@Override
	public void setDisplayedCity(String city) {
		// Delegates to setFavoriteCity, which always notifies.
		setFavoriteCity(city);
	}

	@Override
	public int getNightHour() {
		return nightHour;
	}

	@Override
	public boolean isAutoRefresh() {
		// Backed by extraFlag, which defaults to true.
		return extraFlag;
	}

	@Override
	public void setAutoRefresh(boolean autoRefresh) {
		extraFlag = autoRefresh;
	}

	private boolean syncEnabled = false;

	@Override
	public void setSyncEnabled(boolean syncEnabled) {
		this.syncEnabled = syncEnabled;
	}

	@Override
	public void setShowAlerts(boolean showAlerts) {
		// Delegates to setAlertsDisplayed, which always notifies.
		setAlertsDisplayed(showAlerts);
	}

	@Override
	public MainActivity getContext() {
		return getMainActivity();
	}

	@Override
	public String getDisplayedCityName() {
		return getDisplayedCity();
	}
}
