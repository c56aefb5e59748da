/*
 * Declares the contract for app-wide state that screens share through one object. It covers
 * refresh and launch bookkeeping, ad configuration and per-network delays, the selected day,
 * period and forecast view, alert text and colours, units, map position, city and user identity,
 * and feature switches. Methods take and return this package's model types, such as AdConfig,
 * Season, DaySlot, DayPeriod, CityWeather and LocationInfo. Several setters, such as
 * setRefreshInterval and setLastUpdate, have no matching getter here, and some calls take a
 * Context or hand back the MainActivity.
 */
package com.apps.weather2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.apps.views.DetailType;
import com.google.android.gms.ads.AdRequest;
import com.seltevex.MainActivity;

import java.util.ArrayList;

public interface AppSettings {

	void setRefreshInterval(int miliseconds);
	int getCurrentHour();
	void setLastUpdate(long updateTime);
	/**
	 * Delays are stored per ad network; getAdDelay reads back the value for the same AdProvider
	 * constant.
	 */
	void setAdDelay(AdProvider provider, int value);
	int getAdDelay(AdProvider provider);
	Season getSeason();
	void setSeason(Season season);
	void setAdConfig(AdConfig config);
	String getBigAdPriority();
	DaySlot getSelectedDay();
	void setSelectedDay(DaySlot selection);
	
	/**
	 * The period is chosen per day slot, and getPeriodForSlot takes the same DaySlot to read it
	 * back, so each slot can hold a different period.
	 */
	void setSelectedPeriod(DaySlot daySlot, DayPeriod period);
	void setForecastView(DetailType detailType);
	
	String getFavoriteCity();
	void setFavoriteCity(String favoriteCity);
	void setAdsEnabled(boolean b);
	/**
	 * Unlike getUserId, setting the user id also takes a Context.
	 */
	void setUserId(String userId, Context context);
	DayPeriod getPeriodForSlot(DaySlot dayslot);
	DetailType getForecastView();
	/**
	 * Both server lookups need a Context argument, so they can only be called where one is at
	 * hand.
	 */
	String getMainServer(Context context);
	String getFallbackServer(Context context);
	int getLaunchCount();
	void setLaunchCount(int launchCount);
	void setLastSync(long syncDate);
	boolean isFirstLaunch();
	void setFirstLaunch(boolean b);
	/**
	 * Takes the kind of selection together with the Intent and parent Activity it came with, and
	 * returns an int whose meaning is set by the implementation.
	 */
	int handleSelection(SelectionType selection, Intent intent, Activity parent);
	void setMainActivity(MainActivity activity);
	MainActivity getMainActivity();
	public int getSelectionIndex(SelectionType type);
	String getAlertTitle();
	void setAccountName(String accountName);
	void setRefreshable(Refreshable mainPage);
	void setAlertText(String text);
	String getAlertDescription();
	boolean isFavorisDisplayed();
	void setArticleAdsEnabled(boolean articleAdsEnabled);
	CityWeather getCityWeather();
	void setFontSize(int fontSize);
	void setAdPriority(int adPriority);
	void setAlertTitleColor(int color);
	AdConfig getAdConfig();
	void setBigAdPriority(String priority);
	String getDeviceName();
	boolean isCached();
	void setCached(boolean cached);
	void setStartDate(String date);
	void setTimeout(int timeout);
	int getEveningHour();
	void setAlertDescription(String description);
	boolean isDataLoaded();
	void setDataLoaded(boolean dataLoaded);
	void setAlertTitle(String title); 
	void setLaunchAdEnabled(boolean launchAdEnabled);
	boolean isRefreshing();
	void setIconName(String name);
	TemperatureUnit getTemperatureUnit();
	SpeedUnit getSpeedUnit();
	boolean isPremium();
	void setPremium(boolean isPremium);
	boolean isRated();
	void setRated(boolean rated);
	int getAlertColor();
	void setCityId(int cityId);
	DaySlot getCurrentDay(); 
	void setCurrentDay(DaySlot selectedDay);
	boolean isNotificationsEnabled();
	void setNotificationsEnabled(boolean enabled);
	View getSlotView(DaySlot slot);
	/**
	 * Map position and selected mode share the com.seltevex.MapPosition type, which is written out
	 * in full here because it is not imported.
	 */
	com.seltevex.MapPosition getMapPosition();
	void setMapPosition(com.seltevex.MapPosition mapPosition);
	int getSlotIndex(DaySlot slot);
	boolean isEnabled();
	void setEnabled(boolean enabled);
	String getStartDate();
	String getAlertText();
	void setAlertColor(int color);
	void setServerHost(String host);
	boolean isLocationEnabled();
	String getCityAlias(String token);
	void setLocationEnabled(boolean enabled);
	void setDisplayedCity(String city);
	ArrayList<LocationInfo> getLocations();
	boolean isDebugMode();
	void setDebugMode(boolean debugMode);
	void setAdsEnabled2(boolean adsEnabled);
	void setCurrentHour(int hour);
	int getNightHour();
	void setNightHour(int nightHour);
	void setLastVersion(int lastVersion);
	boolean isArticleAdsEnabled();
	int getStartHour();
	void setMorningHour(int morningHour);
	void setNoonHour(int noonHour);
	boolean isAutoRefresh();
	void setAutoRefresh(boolean autoRefresh);
	void setSyncEnabled(boolean syncEnabled);
	void setShowAlerts(boolean showAlerts);
	/**
	 * Returns the request that every ad view and interstitial loads.
	 */
	AdRequest getAdRequest();
	int getAlertTitleColor();
	String getUserId();
	String getLastCity();
	boolean isLaunchAdEnabled();
	com.seltevex.MapPosition getSelectedMode();
	void setSelectedMode(com.seltevex.MapPosition mode);
	String getCurrentTitle();
	String getDisplayedCity();
	boolean isSubscribed();
	void setSubscribed(boolean subscribed);
	int getCityId();
	DaySlot getDefaultDay();
	int getMorningHour();
	int getNoonHour();
	void setMapAction(String mapAction);
	void setAdThreshold(int adThreshold);
	void setAdRepeat(int adRepeat);
	void setDelayMinutes(int delayMinutes);
	void setDarkTheme(boolean darkTheme);
	void setEveningHour(int eveningHour);
	void setConsentFlag2(boolean flag);
	MainActivity getContext();
	String getDisplayedCityName();
	
}
