/*
 * Draws one forecast day as a card: the short day label, then, depending on
 * appState.getForecastView(), low and high temperatures with layered condition bitmaps, the
 * embedded wind arrow, or an umbrella with the precipitation percentage. Values are copied from
 * the model's noon and morning forecasts whenever the model notifies this observer or refresh()
 * runs, and draw() only reads those fields. While appState.isDataLoaded() is true, draw() calls
 * advanceAnimation(), which steps the shared offset, alpha and timer fields and schedules the next
 * redraw, so the card keeps redrawing itself. A tap plays a click animation, and only when it ends
 * does the card make its day the current one.
 */
package com.apps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.ForecastEntry;
import com.apps.weather2.Refreshable;
import com.apps.weather2.SelectionType;
import com.apps.weather2.TemperatureUnit;
import com.apps.weather2.WeatherCondition;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherObserver;
import com.seltevex.englandweather.R;

/**
 * Compact weather card for a single day.
 * Depending on the selected detail type it shows the low and high temperature
 * with condition-specific weather icons, the wind arrow, or the precipitation chance.
 * Tapping plays a click animation and then selects the day.
 * Uses a dark background when it shows the default day.
 *
 * While animation is enabled, rain and snow fall and fade, clouds drift
 * and the thunder cloud flashes.
 */
public class DayWeatherView extends LinearLayout implements View.OnClickListener, Animation.AnimationListener,
		Refreshable, WeatherObserver {
	private CityWeather model;
	/**
	 * Opacity of the rain and snow layers; reset to 255 when the fall offset wraps and lowered by
	 * 25 per animation step.
	 */
	private int alpha = 255;
	/**
	 * Precipitation chance in percent from the noon forecast; picks the umbrella bitmap in POP
	 * mode.
	 */
	private int precipChance = 0;
	/**
	 * Drawn until the first forecast arrives, as are the default temperatures below.
	 */
	private WeatherCondition condition = WeatherCondition.PARTLY_CLOUDY;
	private int baseWidth = 100;
	/**
	 * Integer division: 100 / 7 gives 14.
	 */
	private int cellWidth = baseWidth / 7;
	private int humidity = 50;
	/**
	 * Temperatures are stored in Celsius; draw() converts them only when the unit setting is F.
	 */
	private int highTemp = 25;
	private int lowTemp = 15;
	private String cityName = "";
	/**
	 * Reloaded on every condition-mode draw; its width places the lightning bolt horizontally.
	 */
	Bitmap bulletBitmap;
	private DaySlot selectedDay = DaySlot.NONE;
	Typeface typeface;
	/**
	 * Text sizes are multiplied by this, e.g. 15 * 2.0 gives 30 px on a density-2 screen.
	 */
	private float density = 0.0f;
	private AppSettings appState;

	/**
	 * Never added as a child view; draw() paints it straight onto this card's canvas in WIND mode,
	 * and setModel/setDay keep its model and day in step with this card.
	 */
	private WindArrowView windArrow;

	/* ---- constructor ---- */
	public DayWeatherView(Context context) {
		super(context);
		// The settings object is looked up under the WeatherManager class name and cast to
		// AppSettings.
		appState = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		typeface = Typeface.createFromAsset(context.getAssets(), "RobotoR.ttf");
		// Until setDay runs, forecasts are read for DAY_ONE, and the wind arrow is created for
		// that day too.
		dayKey = "day1";
		setBackgroundResource(R.drawable.blue951);
		// Created before this card registers itself with appState below; its own constructor
		// registers the arrow first.
		windArrow = new WindArrowView(context, dayFromKey(dayKey));
		this.density = this.getResources().getDisplayMetrics().density;
		if (region == null) {
			region = "national";
		}
		appState.setRefreshable(this);
		// Renders this view through a software layer instead of a hardware one.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Starts observing the new model and makes the card visible; with a null model, visibility is
	 * left unchanged, but the click listener is installed either way.
	 */
	public void setModel(CityWeather model) {
		this.model = model;
		windArrow.setModel(model);
		if (model != null) {
			model.addObserver(this);
			setVisibility(View.VISIBLE);
		}
		this.setOnClickListener(this);
	}

	@Override
	public void onCityUpdated(CityWeather weather) {
		// A null weather object changes nothing, including visibility.
		if (weather != null) {
			// The noon entry is looked up by the date WeatherUtils derives for the day slot, while
			// the morning entry below is looked up by the slot itself.
			ForecastEntry noonForecast = weather.getForecast(
					WeatherUtils.getForecastDate(dayFromKey(dayKey), appState), DayPeriod.NOON);
			// If noon data is missing, every field keeps its old value, including the low
			// temperature, even if morning data exists.
			if (noonForecast != null) {
				condition = noonForecast.getCondition();
				// The high comes from noon and the low from the morning forecast.
				highTemp = noonForecast.getTemperature();
				precipChance = noonForecast.getPrecipitationChance();
				precipitationMm = noonForecast.getPrecipitation();
				humidity = noonForecast.getHumidity();
				ForecastEntry morningForecast = weather.getForecast(dayFromKey(dayKey), DayPeriod.MORNING);
				if (morningForecast != null) {
					lowTemp = morningForecast.getTemperature();
				}
				isDaytime = noonForecast.isDaytime();
				nightTime = noonForecast.isNight();
			}
			// Visibility follows the overridden isShown(), so the card becomes GONE whenever
			// appState is enabled or cached.
			if (isShown()) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			drawableStateChanged();
		}
	}

	@Override
	public boolean isShown() {
		// Reports false whenever appState.isEnabled() or isCached() is true, and true otherwise;
		// the view's real attachment and visibility are not consulted.
		if (appState.isEnabled() || appState.isCached()) {
			return false;
		}
		return true;
	}

	@Override
	public void refresh() {
		// Re-reads the forecast first so the redraw below uses fresh values.
		onCityUpdated(model);
		// The card that holds the app's default day gets the dark background; all others get the
		// normal one.
		if (appState.getDefaultDay().equals(selectedDay)) {
			setBackgroundResource(R.drawable.blue951_dark);
		} else {
			setBackgroundResource(R.drawable.blue951);
		}
		// postInvalidate may be called from a non-UI thread.
		this.postInvalidate();
	}

	public String getCityName() {
		return this.cityName;
	}

	private String region = "national";

	/**
	 * Sets the label, the lookup key and the wind arrow's day together; call it before the card is
	 * first drawn, or the label stays empty.
	 */
	public void setDay(DaySlot day) {
		this.selectedDay = day;
		String rawLabel = WeatherUtils.getDayLabel(day, appState.getStartDate());
		// The label needs at least three characters, or substring throws
		// StringIndexOutOfBoundsException; its first three are upper-cased and then passed through
		// getShortDayName for the displayed text.
		dayLabel = rawLabel.substring(0, 3).toUpperCase();
		dayLabel = WeatherUtils.getShortDayName(dayLabel, getResources());
		switch (day) {
		case CURRENT:

			// CURRENT shares DAY_ONE's key, so forecasts for CURRENT are read as DAY_ONE through
			// dayFromKey.
			dayKey = "day1";
			break;
		case DAY_ONE:
			dayKey = "day1";
			break;
		case DAY_TWO:
			dayKey = "day2";
			break;
		case DAY_THREE:
			dayKey = "day3";
			break;
		case DAY_FOUR:
			dayKey = "day4";
			break;
		case DAY_FIVE:
			dayKey = "day5";
			break;
		case DAY_SIX:
			dayKey = "day6";
			break;
		case DAY_SEVEN:
			dayKey = "day7";
			break;
		default:
			// Any other slot, such as NONE, keeps the previous key.
			break;
		}

		// The arrow gets the slot unchanged, so for CURRENT it reads CURRENT while this card reads
		// DAY_ONE.
		windArrow.setDay(day);
	}

	/**
	 * Reverses the key mapping of setDay; any unknown key yields NONE.
	 */
	private DaySlot dayFromKey(String key) {
		DaySlot result;
		if (key.equals("current")) {
			result = DaySlot.CURRENT;
		} else if (key.equals("day1")) {
			result = DaySlot.DAY_ONE;
		} else if (key.equals("day2")) {
			result = DaySlot.DAY_TWO;
		} else if (key.equals("day3")) {
			result = DaySlot.DAY_THREE;
		} else if (key.equals("day4")) {
			result = DaySlot.DAY_FOUR;
		} else if (key.equals("day5")) {
			result = DaySlot.DAY_FIVE;
		} else if (key.equals("day6")) {
			result = DaySlot.DAY_SIX;
		} else if (key.equals("day7")) {
			result = DaySlot.DAY_SEVEN;
		} else {
			result = DaySlot.NONE;
		}
		return result;
	}

	public CityWeather getModel() {
		return model;
	}

	/**
	 * Set by the constructor and setDay, and turned back into a DaySlot for every forecast lookup.
	 */
	private String dayKey = "";

	/**
	 * Opacity of the drifting clouds; ramps up and down in advanceAnimation and is pinned to 255
	 * by stopAnimation.
	 */
	private int cloudAlpha = 0;
	private String dayLabel = "";

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// A new Paint is built each frame, so alpha and style changes below never carry over to
		// the next frame.
		Paint drawPaint = new Paint();
		DetailType viewType = appState.getForecastView();

		drawPaint.setTextSize(15.0f * density);
		drawPaint.setColor(Color.WHITE);
		drawPaint.setAntiAlias(true);
		drawPaint.setTypeface(typeface);

		// The label baseline sits at 20% of the width and height.
		canvas.drawText(dayLabel, getWidth() * 0.2f, getHeight() * 0.2f, drawPaint);

		drawPaint.setColor(Color.WHITE);
		drawPaint.setTextSize(15.0f * density);
		drawPaint.setStrokeWidth(0.8f);

		if (viewType.equals(DetailType.WEATHER_CONDITION) || viewType.equals(DetailType.WEATHER_CONDITION)) {
			// In Fahrenheit both temperatures use 15 * density with the high at 60% of the width;
			// in Celsius the high is larger, 18 * density, at 50%.
			if (appState.getTemperatureUnit().equals(TemperatureUnit.F)) {
				canvas.drawText(String.valueOf(WeatherUtils.celsiusToFahrenheit(lowTemp)) + '\u00B0', getWidth() * 0.2f,
						getHeight() * 0.8f, drawPaint);
				drawPaint.setTextSize(15.0f * density);
				drawPaint.setStrokeWidth(1.3f);
				canvas.drawText(String.valueOf(WeatherUtils.celsiusToFahrenheit(highTemp)) + '\u00B0', getWidth() * 0.6f,
						getHeight() * 0.8f, drawPaint);
			} else {
				drawPaint.setTextSize(15.0f * density);
				canvas.drawText(String.valueOf(lowTemp) + '\u00B0', getWidth() * 0.2f, getHeight() * 0.8f, drawPaint);
				drawPaint.setTextSize(18.0f * density);
				drawPaint.setStrokeWidth(1.3f);
				canvas.drawText(String.valueOf(highTemp) + '\u00B0', getWidth() * 0.5f, getHeight() * 0.8f, drawPaint);
			}

			// Everything after this point is drawn relative to a quarter of the width and height,
			// until the restore below.
			canvas.save();
			// Integer division: a 130 px wide card shifts 32 px right.
			canvas.translate(getWidth() / 4, getHeight() / 4);
			Bitmap sunBitmap = BitmapCache.loadBitmap(R.drawable.clearsun);
			bulletBitmap = BitmapCache.loadBitmap(R.drawable.bulletblue);
			// The two loads give the same bitmap, so the plain sun stays the default.
			if (!condition.equals(WeatherCondition.PARTLY_CLOUDY) && !condition.equals(WeatherCondition.CLEAR)) {
				sunBitmap = BitmapCache.loadBitmap(R.drawable.clearsun);
			}
			// Conditions that also show a cloud, rain or a storm get the smaller sun so the sun
			// doesn't cover them.
			if (condition.equals(WeatherCondition.CHANCE_OF_RAIN) || condition.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION)
					|| condition.equals(WeatherCondition.MOSTLY_CLOUDY) || condition.equals(WeatherCondition.QUITE_CLOUDY)
					|| condition.equals(WeatherCondition.chancetstorms) || condition.equals(WeatherCondition.chancetstorms_question)
					|| condition.equals(WeatherCondition.THUNDERSTORM)) {
				sunBitmap = BitmapCache.loadBitmap(R.drawable.clearsunsmall);
			}

			// The sun appears only for these conditions; for rain, snow, fog, dust and full cloud,
			// it is skipped.
			if (condition.equals(WeatherCondition.FEW_SHOWERS) || condition.equals(WeatherCondition.CLEAR) || condition.equals(WeatherCondition.MIST)
					|| condition.equals(WeatherCondition.PARTLY_CLOUDY) || condition.equals(WeatherCondition.QUITE_CLOUDY)
					|| condition.equals(WeatherCondition.MOSTLY_CLOUDY) || condition.equals(WeatherCondition.CHANCE_OF_RAIN)
					|| condition.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION) || condition.equals(WeatherCondition.chancetstorms)
					|| condition.equals(WeatherCondition.chancetstorms_question) || condition.equals(WeatherCondition.SNOW_SHOWERS_QUESTION)
					|| condition.equals(WeatherCondition.MOSTLY_SUNNY)) {
				canvas.drawBitmap(sunBitmap, 2, 1, null);
			}
			// At most one dust bitmap is drawn, because the variants are chained with else-if.
			if (condition.equals(WeatherCondition.DUST_LOW_QUESTION)) {
				Bitmap dustBitmap = BitmapCache.loadBitmap(R.drawable.dust_low_question);
				canvas.drawBitmap(dustBitmap, 2, 1, null);
			} else if (condition.equals(WeatherCondition.DUST_LOW)) {
				Bitmap dustBitmap = BitmapCache.loadBitmap(R.drawable.dust_low);
				canvas.drawBitmap(dustBitmap, 2, 1, null);
			} else if (condition.equals(WeatherCondition.DUST_HIGH_QUESTION)) {
				Bitmap dustBitmap = BitmapCache.loadBitmap(R.drawable.dust_high_question);
				canvas.drawBitmap(dustBitmap, 2, 1, null);
			} else if (condition.equals(WeatherCondition.DUST_HIGH)) {
				Bitmap dustBitmap = BitmapCache.loadBitmap(R.drawable.dust_high);
				canvas.drawBitmap(dustBitmap, 2, 1, null);
			}

			if (condition.equals(WeatherCondition.PARTLY_CLOUDY) || condition.equals(WeatherCondition.MOSTLY_SUNNY)) {
				Bitmap smallCloudBitmap = BitmapCache.loadBitmap(R.drawable.smallcloudnew);
				// The small cloud sits a quarter of the sun's scaled height down, minus 3 px.
				canvas.drawBitmap(smallCloudBitmap, 2, (sunBitmap.getScaledHeight(canvas) / 4) - 3, null);
			}
			// For rain and snow, one base cloud is drawn: the dark one when the condition is
			// rain-like and at least 5 mm is forecast (RAIN at 6.2 mm uses it), and the light one
			// otherwise, for example for SNOW at 8 mm.
			if (condition.equals(WeatherCondition.FEW_SHOWERS) || condition.equals(WeatherCondition.SNOW_SHOWERS_QUESTION)
					|| condition.equals(WeatherCondition.CHANCE_OF_RAIN) || condition.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION)
					|| condition.equals(WeatherCondition.SNOW) || condition.equals(WeatherCondition.SNOW_SHOWERS)
					|| condition.equals(WeatherCondition.CHANCE_OF_SNOW) || condition.equals(WeatherCondition.RAIN)
					|| condition.equals(WeatherCondition.SNOW_MIXED) || condition.equals(WeatherCondition.SOME_RAIN)
					|| condition.equals(WeatherCondition.SOME_RAIN_QUESTION) || condition.equals(WeatherCondition.HEAVY_RAIN)
					|| condition.equals(WeatherCondition.HEAVY_RAIN_STORM)) {
				// dark cloud only for rain types with heavy precipitation
				if ((condition.equals(WeatherCondition.SOME_RAIN) | condition.equals(WeatherCondition.SOME_RAIN_QUESTION)
						| condition.equals(WeatherCondition.HEAVY_RAIN) | condition.equals(WeatherCondition.FEW_SHOWERS)
						| condition.equals(WeatherCondition.CHANCE_OF_RAIN) | condition.equals(WeatherCondition.RAIN)) & precipitationMm >= 5.0f) {
					Bitmap largeCloudBitmap = BitmapCache.loadBitmap(R.drawable.nuagesombre5250);
					canvas.drawBitmap(largeCloudBitmap, 2, 1, null);
				} else {
					Bitmap largeCloudBitmap = BitmapCache.loadBitmap(R.drawable.cloudynewpng);
					canvas.drawBitmap(largeCloudBitmap, 2, 1, null);
				}
			}
			// Overcast conditions get the grey cloud instead of the sun.
			if (condition.equals(WeatherCondition.CLOUDY) || condition.equals(WeatherCondition.MOSTLY_CLOUDY) || condition.equals(WeatherCondition.QUITE_CLOUDY)) {
				Bitmap greyCloudBitmap = BitmapCache.loadBitmap(R.drawable.cloudgrey);
				canvas.drawBitmap(greyCloudBitmap, 2, 1, null);
			}
			// Storm clouds flash, timed by thunderElapsed from advanceAnimation: the dark cloud
			// shows below 1000 ms and above 2000 ms, and the white cloud with lightning shows from
			// just over 1000 ms through 2000 ms.
			if (condition.equals(WeatherCondition.chancetstorms) || condition.equals(WeatherCondition.chancetstorms_question)
					|| condition.equals(WeatherCondition.THUNDERSTORM) || condition.equals(WeatherCondition.HEAVY_RAIN_STORM)
					|| condition.equals(WeatherCondition.chancetstormswithout)) {
				if (thunderElapsed < 1000 || thunderElapsed > 2000) {
					Bitmap largeCloudBitmap = BitmapCache.loadBitmap(R.drawable.nuagesombre5250);
					canvas.drawBitmap(largeCloudBitmap, 2, 1, null);
				}
				// This reset comes before the flash test, so an elapsed time past 2000 ms draws
				// the dark cloud and restarts the cycle without a flash.
				if (thunderElapsed > 2000) {
					thunderElapsed = 0;
					thunderStart = 0;
				}
				// flash: white cloud with lightning between 1 and 2 seconds
				if (thunderElapsed > 1000 && thunderElapsed <= 2000) {
					Bitmap largeCloudWhiteBitmap = BitmapCache.loadBitmap(R.drawable.nuagesombre5250white);
					canvas.drawBitmap(largeCloudWhiteBitmap, 2, 1, null);
					Bitmap thunderBitmap = BitmapCache.loadBitmap(R.drawable.smallthunder);
					canvas.drawBitmap(thunderBitmap, bulletBitmap.getWidth() - (bulletBitmap.getWidth() * 3 / 4), getHeight() / 4, null);
					// The timer is cleared right after the flash, so it lasts a single frame
					// before the cycle restarts.
					thunderElapsed = 0;
					thunderStart = 0;
				}
				// Without animation, the lightning bolt is drawn on every frame.
				if (!appState.isDataLoaded()) {
					Bitmap thunderBitmap = BitmapCache.loadBitmap(R.drawable.smallthunder);
					canvas.drawBitmap(thunderBitmap, bulletBitmap.getWidth() - (bulletBitmap.getWidth() * 3 / 4), getHeight() / 4, null);
				}
			}
			if (condition.equals(WeatherCondition.chancetstorms_question) || condition.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION)
					|| condition.equals(WeatherCondition.SNOW_SHOWERS_QUESTION) || condition.equals(WeatherCondition.SNOW_QUESTION)
					|| condition.equals(WeatherCondition.SOME_RAIN_QUESTION)) {
				// Uncertain forecasts get a question mark on top of the other bitmaps.
				Bitmap questionBitmap = BitmapCache.loadBitmap(R.drawable.question);
				canvas.drawBitmap(questionBitmap, 0, 2, drawPaint);
			}

			if (condition.equals(WeatherCondition.FOG)) {
				// Fog fades in as the rain alpha fades out, its opacity being 255 minus the rain
				// alpha; with the animation off, it is drawn fully opaque.
				drawPaint.setAlpha(appState.isDataLoaded() ? 255 - alpha : 255);
				Bitmap fogBitmap = BitmapCache.loadBitmap(R.drawable.fogsmall);
				canvas.drawBitmap(fogBitmap, 2, 1, drawPaint);
			}
			// Same opacity rule as fog, but drawn 10 px left of and 10 px below the fog position.
			if (condition.equals(WeatherCondition.MIST)) {
				drawPaint.setAlpha(255 - alpha);
				if (!appState.isDataLoaded()) {
					drawPaint.setAlpha(255);
				}
				Bitmap fogBitmap = BitmapCache.loadBitmap(R.drawable.fogsmall);
				canvas.drawBitmap(fogBitmap, -10, 10, drawPaint);
			}
			if (condition.equals(WeatherCondition.SOME_RAIN) || condition.equals(WeatherCondition.SOME_RAIN_QUESTION)
					|| condition.equals(WeatherCondition.HEAVY_RAIN_STORM) || condition.equals(WeatherCondition.HEAVY_RAIN)
					|| condition.equals(WeatherCondition.FEW_SHOWERS) || condition.equals(WeatherCondition.RAIN)
					|| condition.equals(WeatherCondition.CHANCE_OF_RAIN) || condition.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION)
					|| condition.equals(WeatherCondition.chancetstorms) || condition.equals(WeatherCondition.chancetstorms_question)
					|| condition.equals(WeatherCondition.THUNDERSTORM) || condition.equals(WeatherCondition.SNOW_MIXED)) {
				// Rain falls by animOffset; the matching translate afterwards undoes it, so the
				// layers drawn after it are not shifted.
				if (appState.isDataLoaded()) {
					canvas.translate(0, animOffset);
				}
				drawPaint.setAlpha(alpha);
				// Forecasts of 5 mm or more get the heavy-drop bitmap, as with the dark cloud.
				if (precipitationMm >= 5.0f) {
					Bitmap rainBigBitmap = BitmapCache.loadBitmap(R.drawable.goutefortepluie4829);
					canvas.drawBitmap(rainBigBitmap, 2, getHeight() / 5, drawPaint);
				} else {
					Bitmap rainBitmap = BitmapCache.loadBitmap(R.drawable.goutepluie);
					canvas.drawBitmap(rainBitmap, 2, getHeight() / 5, drawPaint);
				}
				if (appState.isDataLoaded()) {
					canvas.translate(0, -animOffset);
				}
			}
			if (condition.equals(WeatherCondition.SNOW) || condition.equals(WeatherCondition.SNOW) || condition.equals(WeatherCondition.CHANCE_OF_SNOW)
					|| condition.equals(WeatherCondition.SNOW_SHOWERS) || condition.equals(WeatherCondition.SNOW_MIXED)) {
				// Snow falls and fades exactly like rain.
				if (appState.isDataLoaded()) {
					canvas.translate(0, animOffset);
				}
				drawPaint.setAlpha(alpha);
				Bitmap snowBitmap = BitmapCache.loadBitmap(R.drawable.smallsnow);
				canvas.drawBitmap(snowBitmap, 2, getHeight() / 5, drawPaint);
				if (appState.isDataLoaded()) {
					canvas.translate(0, -animOffset);
				}
			}

			// Cloud drift: these three condition sets don't overlap, so at most one shift of
			// animOffset is applied, and it lasts until the restore below.
			if (condition.equals(WeatherCondition.PARTLY_CLOUDY) && appState.isDataLoaded()) {
				canvas.translate(animOffset, 0);
				drawPaint.setAlpha(cloudAlpha);
				Bitmap smallCloudBitmap = BitmapCache.loadBitmap(R.drawable.smallcloudnew);
				canvas.drawBitmap(smallCloudBitmap, 3, sunBitmap.getScaledHeight(canvas) / 4, null);
			}
			if ((condition.equals(WeatherCondition.HEAVY_RAIN) || condition.equals(WeatherCondition.HEAVY_RAIN_STORM)
					|| condition.equals(WeatherCondition.FEW_SHOWERS) || condition.equals(WeatherCondition.SOME_RAIN)
					|| condition.equals(WeatherCondition.SOME_RAIN_QUESTION) || condition.equals(WeatherCondition.CHANCE_OF_RAIN) || condition
					.equals(WeatherCondition.RAIN)) && appState.isDataLoaded()) {
				canvas.translate(animOffset, 0);
				drawPaint.setAlpha(cloudAlpha);
				Bitmap cloudBitmap = BitmapCache.loadBitmap(R.drawable.cloudynewsmall);
				canvas.drawBitmap(cloudBitmap, 2, (sunBitmap.getScaledHeight(canvas) / 4) - 3, drawPaint);
			}
			if ((condition.equals(WeatherCondition.CLOUDY) || condition.equals(WeatherCondition.QUITE_CLOUDY) || condition.equals(WeatherCondition.MOSTLY_CLOUDY))
					&& appState.isDataLoaded()) {
				canvas.translate(animOffset, 0);
				drawPaint.setAlpha(cloudAlpha);
				Bitmap grayCloudBitmap = BitmapCache.loadBitmap(R.drawable.cloudgreysmall);
				canvas.drawBitmap(grayCloudBitmap, 2, (sunBitmap.getScaledHeight(canvas) / 4) - 3, drawPaint);
			}
			// Undoes the quarter translate and the cloud drift.
			canvas.restore();
			// Without animation, the timers are reset and another redraw is queued; otherwise
			// advanceAnimation steps the timers and queues it.
			if (!appState.isDataLoaded()) {
				stopAnimation();
				postInvalidate();
			} else {
				advanceAnimation();
			}
		} else if (viewType.equals(DetailType.WIND)) {
			// Not saved and restored; nothing else is drawn after the arrow.
			canvas.translate(getWidth() / 3, getHeight() / 2);
			windArrow.draw(canvas);
			if (appState.isDataLoaded()) {
				// Redraws the arrow every 400 ms so its own slide animation keeps running.
				this.postInvalidateDelayed(400);
			}

		} else if (viewType.equals(DetailType.POP)) {
			canvas.translate(getWidth() / 5, getHeight() / 4);
			Bitmap umbrella = BitmapCache.loadBitmap(R.drawable.umberllafull32);
			// Umbrella steps: 80 or more (or a negative value) keeps the full umbrella; 51-79,
			// 25-50, 1-24 and exactly 0 each get their own bitmap, so 60 selects umberlla2out332.
			if (precipChance < 80 & precipChance > 50) {
				umbrella = BitmapCache.loadBitmap(R.drawable.umberlla2out332);
			} else if (precipChance <= 50 & precipChance >= 25) {
				umbrella = BitmapCache.loadBitmap(R.drawable.umberlla5032);
			} else if (precipChance < 25 & precipChance > 0) {
				umbrella = BitmapCache.loadBitmap(R.drawable.umberlla1out32);
			} else if (precipChance == 0) {
				umbrella = BitmapCache.loadBitmap(R.drawable.umberllaempty32);
			}

			canvas.drawBitmap(umbrella, 0, 0, drawPaint);

			drawPaint.setColor(Color.WHITE);
			drawPaint.setStyle(Paint.Style.STROKE);
			drawPaint.setStrokeWidth(0.8f);
			drawPaint.setTextSize(10.0f * density);
			// The percentage is drawn as stroked text just under the umbrella.
			canvas.drawText(String.valueOf(precipChance), getWidth() * 0.1f, getHeight() * 0.45f, drawPaint);

		}
	}

	private int minLevel = 0;
	private int maxLevel = 50;
	private int columnCount = 3;
	private int highlightColor = Color.BLUE;

	/**
	 * Cycle counter for the cloud fade: it starts at -1.5, rises 0.9 per step, turns dimming on at
	 * 9 and wraps after 15.
	 */
	private float animPhase = -1.5f;
	/**
	 * Fall offset in pixels: it rises 1 per step and wraps to -1.5 once past 8.
	 */
	private float animOffset = -0.0f;
	private long lastFrameTime = 0;
	private float precipitationMm = 0.0f;
	private boolean nightTime;

	private boolean dimmed = false;

	private boolean isDaytime = false;
	private long thunderStart = 0;

	/**
	 * Milliseconds since thunderStart, measured on each animation step; draw() reads it for the
	 * storm flash and clears both fields after a flash.
	 */
	private long thunderElapsed = 0;

	/**
	 * Takes at most one step per 100 ms but always queues another redraw 100 ms later, so the loop
	 * keeps going for as long as draw() keeps calling it.
	 */
	private void advanceAnimation() {
		// advance at most one step every 100 ms
		if (System.currentTimeMillis() - lastFrameTime > 100) {
			lastFrameTime = System.currentTimeMillis();

			long now = System.currentTimeMillis();
			if (thunderStart == 0) {
				thunderStart = now;
			}
			thunderElapsed = now - thunderStart;

			// Each fall cycle has ten steps: the offset runs -0.5, 0.5, ..., 8.5 while alpha drops
			// 230, 205, ..., 5, then both reset.
			if (animOffset > 8) {
				animOffset = -1.5f;
				alpha = 255;
			}
			// From the start, about twelve steps bring animPhase past 9 to start dimming, and
			// about seven more bring it past 15 to restart with clouds hidden.
			if (animPhase > 15) {
				animPhase = -1.5f;
				cloudAlpha = 0;
				dimmed = false;
			}
			if (animPhase >= 9) {
				dimmed = true;
			}
			animOffset += 1f;
			animPhase += 0.9f;
			if (dimmed) {
				// cloudAlpha rises by 25 per step and then falls by 25 per step, kept within the 0-255
				// range of a paint's alpha.
				cloudAlpha -= 25;
			} else {
				cloudAlpha += 25;
			}
			cloudAlpha = Math.max(0, Math.min(255, cloudAlpha));
			// The rain and snow alpha only falls here; it rises again only when animOffset wraps.
			alpha -= 25;
			if (alpha < 0) {
				alpha = 0;
			}
		}
		this.postInvalidateDelayed(100);
	}

	/**
	 * Resets the fall and fade back to their start, with clouds fully opaque; the thunder timer is
	 * left unchanged.
	 */
	private void stopAnimation() {
		animPhase = -1.5f;
		animOffset = -0.0f;

		alpha = 255;
		cloudAlpha = 255;
	}

	@Override
	public void onClick(View v) {
		// The returned index is not used.
		appState.getSelectionIndex(SelectionType.MAP_MODE_SELECTION);
		// Loads the click animation from the main activity, with this card as its listener, so
		// selection waits for the animation to end.
		final Animation animation = AnimationUtils.loadAnimation(appState.getMainActivity(),
				R.anim.image_click);
		animation.setAnimationListener(this);
		v.startAnimation(animation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Makes this card's day current, or NONE if setDay was never called.
		appState.setCurrentDay(selectedDay);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
