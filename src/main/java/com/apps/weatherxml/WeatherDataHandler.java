/*
 * Reads the weather XML by SAX, storing app configuration and multi-day forecasts. The weatherdata
 * element's attributes are written into the shared AppSettings; each city element registers a new
 * city in the WeatherRepository and remembers its id; each data element attaches a DayForecast to
 * that city; each d element builds a ForecastEntry and places it in that day's forecast by hour.
 * Because cityId and dayName carry over between elements, data must follow a city and d must
 * follow a data. After the whole document is read, endDocument stores the user id.
 */
package com.apps.weatherxml;

import android.content.Context;
import android.graphics.Color;

import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AdProvider;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.CityWeatherImpl;
import com.apps.weather2.DayForecast;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.ForecastEntry;
import com.apps.weather2.Season;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherRepository;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherDataHandler extends DefaultHandler {
	private WeatherRepository weatherRepository;
	private String cityName = "";
	/**
	 * Zero until the first city element; data and d elements look up the city by this value.
	 */
	private int cityId = 0;
	/**
	 * Key shared between a data element, which stores the day forecast under it, and the d
	 * elements that follow, which fetch it back.
	 */
	private String dayName = "";
	private String dateValue = "";
	/**
	 * The only version accepted; the weatherdata element is rejected for any other value.
	 */
	private String apiVersion = "2.0";
	private Context context;
	/**
	 * Filled from the usrid attribute; stays null if no weatherdata element was seen.
	 */
	private String userId;

	public WeatherDataHandler(Context context) {
		this.context=context;
	}

	public void startDocument() {}

	/**
	 * Runs after the last element, so the user id from the weatherdata element is saved together
	 * with the context supplied at construction.
	 */
	public void endDocument() {
		((AppSettings) ServiceLocator.getService(WeatherManager.class
				.getName())).setUserId(userId, context);
	}


	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("weatherdata")) {
			AppSettings settings = (AppSettings) ServiceLocator.getService(WeatherManager.class
					.getName());
			String date = attributes.getValue("date");
			String version = attributes.getValue("version");
			settings.setStartDate(date);

			// A missing or non-integer hour throws NumberFormatException here, before the version
			// check is reached.
			int hour = Integer.parseInt(attributes.getValue("hour"));

			settings.setCurrentHour(hour);

			final Date curDate = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

			// Start date and hour are already stored when this throws; setDataLoaded below is
			// reached only for a matching version.
			if (!apiVersion.equals(version)) {
				throw new SAXException("Wrong API version");
			}
			settings.setDataLoaded(true);


			// "no" disables, "infinite" uses one hour, otherwise the value is in seconds
			String adGapTime = attributes.getValue("ad");

			if (adGapTime != null && !adGapTime.equals("no")) {

				if (adGapTime != null && adGapTime.equals("infinite")) {
					settings.setFirstLaunch(true);

					settings.setLastSync(3600000L);
				} else if (adGapTime != null) {
					settings.setFirstLaunch(true);

					// The seconds value is turned into milliseconds, for example "30" gives 30 *
					// 1000 = 30000.
					settings.setLastSync((long) (Integer.parseInt(adGapTime) * 1000));
				}
			} else {
				settings.setFirstLaunch(false);

				settings.setLastSync(3600000L);
			}



			String adsmallCount = attributes.getValue("adsmall");

			// Like the other flags below, only the exact string "1" sets true; a missing attribute
			// or any other value sets false.
			if ("1".equals(adsmallCount)) {
				settings.setLocationEnabled(true);
			} else {
				settings.setLocationEnabled(false);
			}

			settings.setLocationEnabled(true);
			settings.setLastSync(3600000L);

			String bigAdCount = attributes.getValue("adbig");

			if ("1".equals(bigAdCount)) {
				settings.setPremium(true);

			} else {
				settings.setPremium(false);
			}

			String adArticleCount = attributes.getValue("adarticles");

			if ("1".equals(adArticleCount)) {
				settings.setArticleAdsEnabled(true);

			} else {
				settings.setArticleAdsEnabled(false);
			}

			// Each network's priority is the position of its letter in the string
			String adPriorites = attributes.getValue("adpriority");

			// indexOf gives -1 for an absent letter; for example "FAM" gives ADMOB 1, FACEBOOK 0
			// and MOPUB 2.
			int adGapAdmob = adPriorites.indexOf("A");

			settings.setAdDelay(AdProvider.ADMOB, adGapAdmob);

			int adGapfacebook = adPriorites.indexOf("F");

			settings.setAdDelay(AdProvider.FACEBOOK, adGapfacebook);

			int adGapMopub = adPriorites.indexOf("M");

			settings.setAdDelay(AdProvider.MOPUB, adGapMopub);

			settings.setBigAdPriority(attributes
					.getValue("bigadpriority"));

			settings.setMapAction(attributes.getValue("mapaction"));

			String fanBig = attributes.getValue("fanbig");

			if ("1".equals(fanBig)) {
				settings.setSubscribed(true);
			} else {
				settings.setSubscribed(false);
			}

			// The weatheralert attribute is parsed as an integer and stored as the launch count.
			settings.setLaunchCount(Integer.parseInt(attributes.getValue("weatheralert")));

			settings.setAlertText(attributes.getValue("alert"));

			String isReady = attributes.getValue("readyload");

			if ("1".equals(isReady)) {
				settings.setSyncEnabled(true);
			} else {
				settings.setSyncEnabled(false);
			}


			int startHour = Integer.parseInt(attributes
					.getValue("morninghour"));

			settings.setMorningHour(startHour);

			int endHour = Integer.parseInt(attributes
					.getValue("noonhour"));

			settings.setNoonHour(endHour);

			settings.setEveningHour(Integer.parseInt(attributes
					.getValue("eveninghour")));

			settings.setNightHour(Integer.parseInt(attributes
					.getValue("nighthour")));

			String alertTitle = attributes.getValue("alertbrieftitle");
			settings.setAlertTitle(alertTitle);

			String alertDescription = attributes
					.getValue("alertbriefdescription");

			settings.setAlertDescription(alertDescription);

			String alertColor = attributes.getValue("alertcolor");
			// An empty value leaves the stored colour unchanged; otherwise Color.parseColor takes
			// forms such as "#RRGGBB" and throws IllegalArgumentException on text it cannot read.
			if (!"".equals(alertColor)) {
				settings.setAlertColor(Color.parseColor(alertColor));
			}

			String alertTitleColor = attributes.getValue("alerttitlecolor");
			if (!"".equals(alertTitleColor)) {
				settings.setAlertTitleColor(Color.parseColor(alertTitleColor));
			}

			String season = attributes.getValue("season");
			// Any value other than WINTER, in any case, gives SUMMER; for example "autumn" gives
			// SUMMER.
			if (season.equalsIgnoreCase("WINTER")) {

				settings.setSeason(Season.WINTER);

			} else {
				settings.setSeason(Season.SUMMER);
			}
			String weatherText = attributes.getValue("weathertext");
			if ("1".equals(weatherText)) {
				settings.setRated(true);
			} else {
				settings.setRated(false);
			}
			String technicalMap = attributes.getValue("technicalmap");
			if ("1".equals(technicalMap)) {
				settings.setDarkTheme(true);
			} else {
				settings.setDarkTheme(false);
			}

			String graphsDisplay = attributes.getValue("graphsdisplay");
			if ("1".equals(graphsDisplay)) {
				settings.setDebugMode(true);
			} else {
				settings.setDebugMode(false);
			}

			settings.setAdRepeat(Integer.parseInt(attributes.getValue("maxbigads")));

			settings.setAdPriority(Integer.parseInt(attributes
					.getValue("actionsadtrigger1")));
			settings.setAdThreshold(Integer.parseInt(attributes
					.getValue("actionsadtrigger2")));

			int last_version = Integer.parseInt(attributes
					.getValue("localnews"));

			settings.setLastVersion(last_version);

			final String regionalNews = attributes.getValue("regionalnews");

			// This attribute is optional, unlike the other numeric ones, which must be present or
			// parseInt throws.
			if(regionalNews!=null){
				settings.setFontSize(Integer.parseInt(regionalNews));
			}

			settings.setTimeout(Integer.parseInt(attributes
					.getValue("worldnews")));

			userId = attributes.getValue("usrid");

		} else if (localName.equals("city")) {
			CityWeather city = new CityWeatherImpl();
			cityName = attributes.getValue("name");
			// The id is kept in cityId so later data and d elements can find this city in the
			// repository.
			cityId = Integer.parseInt(attributes.getValue("id"));
			city.setName(attributes.getValue("name"));
			city.setCityId(cityId);
			weatherRepository = (WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName());
			weatherRepository.putCity(city.getCityId(), city);

		} else if (localName.equals("data")) {
			DayForecast dayForecast = new DayForecast();
			dayName = attributes.getValue("day");
			dateValue = attributes.getValue("date");
			weatherRepository = (WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName());
			// The forecast is stored under both day name and date, but d elements look it up by
			// day name alone.
			weatherRepository.getCity(cityId).setDayForecast(dayName,
					dateValue, dayForecast);
			String sunrise = attributes.getValue("sunrise");
			String sunset = attributes.getValue("sunset");
			dayForecast.setSunrise(sunrise);
			dayForecast.setSunset(sunset);
		} else if (localName.equals("d")) {
			ForecastEntry weather = new ForecastEntry();
			weather.setCondition(WeatherUtils
					.parseWeatherCondition(attributes.getValue("cd")));
			weather.setTemperature(Integer.parseInt(attributes.getValue("tp")));
			weather.setDay(dayName);
			int humidity = Integer.parseInt(attributes.getValue("hm"));
			weather.setHumidity(humidity);
			int windSpeed = Integer.parseInt(attributes.getValue("sp"));
			weather.setWindSpeed(windSpeed);
			weather.setWindDirection(WeatherUtils
					.windDirectionFromDegrees(Integer.parseInt(attributes.getValue("dir"))));
			int ppi = Integer.parseInt(attributes.getValue("p"));
			weather.setPrecipitation(ppi);
			// Parsed as a float, so a decimal amount such as "2.5" is accepted here, unlike the
			// integer fields above.
			float ppi_float = Float.parseFloat(attributes
					.getValue("qpf"));
			weather.setPrecipitationAmount(ppi_float);

			// Matched by substring, so "wind,flood" sets both alerts; the flags are only ever set
			// to true.
			String alerts = attributes.getValue("alrt");
			if (alerts != null) {
				if (alerts.contains("wind")) {
					weather.setWindAlert(true);
				}
				if (alerts.contains("flood")) {
					weather.setFloodAlert(true);
				}
			}

			DayForecast dayForecast = weatherRepository
					.getCity(cityId).getDayForecastByKey(dayName);
			// "hr" holds the forecast hour: 06, 00, 18 or 12
			String period = attributes.getValue("hr");
			// An hr value other than the four handled, such as "03", leaves the entry built but
			// not stored in any period.
			if (period.equalsIgnoreCase("06")) {
				weather.setPeriod(DayPeriod.MORNING);
				dayForecast.setPeriod(DayPeriod.MORNING, weather);
			} else if (period.equalsIgnoreCase("00")) {
				weather.setPeriod(DayPeriod.NIGHT);
				dayForecast.setPeriod(DayPeriod.NIGHT, weather);
			} else if (period.equalsIgnoreCase("18")) {
				weather.setPeriod(DayPeriod.EVENING);
				dayForecast.setPeriod(DayPeriod.EVENING, weather);
			} else if (period.equalsIgnoreCase("12")) {
				weather.setPeriod(DayPeriod.NOON);
				dayForecast.setPeriod(DayPeriod.NOON, weather);
			}
		}
	}

	public void endElement(String uri, String localName, String qName) {}

	public void characters(char[] ch, int start, int length) {}

}
