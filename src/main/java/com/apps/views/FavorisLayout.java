/*
 * Shows a city name above a sideways-scrolling row of seven DayWeatherView cells and, in the
 * ephemeris view, paints sunrise, sunset and daylight figures on top. The two-argument constructor
 * builds the view tree and registers the layout with the AppSettings object as its Refreshable.
 * refresh() takes the current city's forecast from the WeatherRepository, or requests it over HTTP
 * with Ion when none is stored, and passes the result to onCityUpdated(), which gives it to every
 * day cell. currentForecast is the state shared by refresh(), onCityChanged() and draw(), whose
 * extra text appears only when it holds a forecast for the current day.
 */
package com.apps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apps.managers.Forecast;
import com.apps.managers.Forecasts;
import com.apps.util.ServiceLocator;
import com.apps.util.ViewIds;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityListener;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DaySlot;
import com.apps.weather2.MoonPhase;
import com.apps.weather2.Refreshable;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherObserver;
import com.apps.weather2.WeatherRepository;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.seltevex.MeteoMaroc;
import com.seltevex.englandweather.R;

import java.util.ArrayList;
import java.util.List;

public class FavorisLayout extends LinearLayout implements Refreshable, WeatherObserver,CityListener{

	private ArrayList<DayWeatherView> dayViews;
	private ScrollView scrollView;
	private HorizontalScrollView horizontalScroll;
	private LinearLayout dayRow;
	private ArrayList<LinearLayout> dayLayouts;
	private TextView cityLabel;
	private CityWeather currentForecast;
	private float density = 1;
    private WeatherRepository mapper;
	private AppSettings presenter;

    /**
     * Builds no children and leaves mapper, presenter and the day lists unset; only the
     * AttributeSet constructor assembles the layout.
     */
    public FavorisLayout(Context context) {
		super(context);
	}


	public FavorisLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

        // Both services are looked up by class name; presenter is registered under the
        // WeatherManager key, and refresh() casts it to WeatherManager to read weatherDataUrl, so
        // the registered object must be one.
        mapper = (WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName());
        presenter = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		dayViews = new ArrayList<DayWeatherView>();
		scrollView = new ScrollView(context, attrs);
		scrollView.setId(ViewIds.generateId());
		horizontalScroll = new HorizontalScrollView(context, attrs);
		horizontalScroll.setId(ViewIds.generateId());
		// Scales draw()'s text sizes from dp to pixels, e.g. 12 * 2.0 = 24 px on a density-2
		// screen.
		density = getResources().getDisplayMetrics().density;
		dayRow = new LinearLayout(context, attrs);
        dayRow.setOrientation(HORIZONTAL);
		dayLayouts = new ArrayList<LinearLayout>();
		cityLabel = new TextView(context, attrs);
        // Shown until onCityUpdated() replaces it with presenter.getDisplayedCity().
        cityLabel.setText("الرياض");
		cityLabel.setTextColor(Color.WHITE);
		cityLabel.setGravity(Gravity.CENTER);
		cityLabel.setTextSize(12);
		cityLabel.setPadding(1, 1, 1, 1);
		cityLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the city name hands control to the main activity's city handler.
				presenter.getMainActivity().onCityClick();
			}
		});
		cityLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), "RobotoB.ttf"));
		setPadding(4, 1, 2, 0);
        // A single weight-1 LayoutParams instance is shared by all seven dayLayouts.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		// Seven passes, one per DaySlot; only the DayWeatherView of each pass goes into dayRow and
		// dayViews, so index i matches slot i + 1 below.
		for(int i=0;i<7;i++) {
			LinearLayout dayLayout = new LinearLayout(context, attrs);
			dayLayout.setLayoutParams(layoutParams);
			dayLayouts.add(dayLayout);
            DayForecastView dayForecastView = new DayForecastView(context, attrs, WidgetSize.LARGE);
            DayWeatherView dayWeatherView = new DayWeatherView(context);
            dayViews.add(dayWeatherView);
            dayForecastView.setPadding(6, 0, 0, 6);
            dayRow.addView(dayWeatherView);
		}		
		// These indices assume the loop above ran seven times; fewer passes would throw
		// IndexOutOfBoundsException.
		dayViews.get(0).setDay(DaySlot.DAY_ONE);
		dayViews.get(1).setDay(DaySlot.DAY_TWO);
		dayViews.get(2).setDay(DaySlot.DAY_THREE);
		dayViews.get(3).setDay(DaySlot.DAY_FOUR);
		dayViews.get(4).setDay(DaySlot.DAY_FIVE);
		dayViews.get(5).setDay(DaySlot.DAY_SIX);
		dayViews.get(6).setDay(DaySlot.DAY_SEVEN);
        dayRow.setGravity(Gravity.CENTER);
		// The nesting is ScrollView, then HorizontalScrollView, then dayRow, so the seven cells
		// scroll sideways inside a vertical scroller.
		horizontalScroll.addView(dayRow);
        scrollView.addView(horizontalScroll);
		scrollView.setPadding(1, 1, 1, 1);

		addView(cityLabel);
		addView(scrollView);
		// Registered last, so a refresh triggered by the presenter finds every child already
		// built.
		presenter.setRefreshable(this);
	}
	
	@Override
	public void refresh() {
		// Visibility and background below are set at once, without waiting for the network request
		// started in the else branch.
		String cityName = presenter.getDisplayedCity();
		int pos = presenter.getCityId();
		cityLabel.setTextColor(Color.WHITE);
        currentForecast = mapper.getCity(pos);
        if (currentForecast != null) {
            onCityUpdated(currentForecast);
        }else{
            // The city id is appended to the base URL, e.g. id 42 adds "42&encrypt=no".
            final String url = (((WeatherManager) presenter).weatherDataUrl + pos + "&encrypt=no");
            // Ion parses the response body as Forecasts through the TypeToken; the callback runs
            // later, after refresh() has returned.
            Ion.with(MeteoMaroc.getAppContext()).load(url).as(new TypeToken<Forecasts>() {
            }).setCallback(new FutureCallback<Forecasts>() {
                @Override
                public void onCompleted(Exception e, Forecasts result) {
                    // On failure currentForecast stays null and the day cells keep their previous
                    // model.
                    if (e != null) {
                        return;
                    }
                    List<Forecast> list = result.getForecasts();
                    // Each entry is parsed and pushed to the cells in turn, so currentForecast and
                    // the cells end up holding the last entry's result.
                    for (int i = 0; i < list.size(); i++) {
                        Forecast forecast = list.get(i);
                        WeatherRepository mapper = (WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName());
                        currentForecast = mapper.parseForecastByDay(forecast);
                        onCityUpdated(currentForecast);

                    }

                }
            });
        }
		// Shown only when favourites are on, the city name is non-empty and neither the cached nor
		// the enabled flag is set.
		if (presenter.isFavorisDisplayed()){
			if(cityName.equals("") || presenter.isCached() || presenter.isEnabled()) {
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
		} else {
			setVisibility(View.GONE);
		}
		// Ephemeris uses INVISIBLE so dayRow keeps its space under the drawn text; the tide view
		// leaves background and row as they were, and every other view clears the background and
		// shows the row.
		if (presenter.getForecastView().equals(DetailType.EPHEMERIS)){
			setBackgroundResource(R.drawable.sunrisesetbackbig);
			dayRow.setVisibility(View.INVISIBLE);
		} else if(!presenter.getForecastView().equals(DetailType.TIDE)){
			setBackground(null);
			dayRow.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	public void onCityUpdated(final CityWeather cityWeather) {
		cityLabel.setText(presenter.getDisplayedCity());
		for(int i=0;i<dayViews.size();i++) {
			// Every cell receives the same CityWeather object.
			dayViews.get(i).setModel(cityWeather);
		}
	}
	
	@Override
	public void onCityChanged(final CityWeather cityWeather) {
		// A city whose name is the favourite's is taken, only the first one while nothing is shown.
		if (currentForecast == null && cityWeather.getName().equals(presenter.getDisplayedCity())) {
			currentForecast = cityWeather;
			onCityUpdated(currentForecast);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Both checks guard the getDayForecast calls below; without a forecast for the current day
		// only the children are drawn.
		if (currentForecast != null && currentForecast.getDayForecast(presenter.getCurrentDay()) != null){
			Paint paint = new Paint();
			DetailType forecastType = presenter.getForecastView();
			paint.setTextSize(12 * density);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			// The later FILL call replaces the STROKE style set just above.
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			if (forecastType.equals(DetailType.EPHEMERIS)){
				paint.setTextSize(18 * density);
				String sunrise = currentForecast.getDayForecast(presenter.getCurrentDay()).getSunrise();
				String sunset = currentForecast.getDayForecast(presenter.getCurrentDay()).getSunset();
				// Positions are fractions of the view size, e.g. 600×300 puts sunrise at (100,
				// 120) and sunset at (396, 120).
				canvas.drawText(sunrise, getWidth()/6 , getHeight()*0.4f, paint);
				canvas.drawText(sunset, getWidth()*0.66f , getHeight()*0.4f, paint);
				paint.setTextSize(11 * density);
				canvas.drawText(getResources().getString(R.string.sunrise_string), getWidth()/9 , getHeight()/5, paint);
				canvas.drawText(getResources().getString(R.string.sunset_string), getWidth()*0.7f , getHeight()/5, paint);
				paint.setTextSize(12 * density);
				// The minute count is split into hours and minutes for the caption, e.g. 745 gives
				// 12 and 25.
				int minutes = WeatherUtils.minutesBetween(sunrise, sunset);
				canvas.drawBitmap(BitmapCache.loadBitmap(WeatherUtils.getMoonIconResource(MoonPhase.FIRST_QUARTER)), getWidth()*0.42f, getHeight()*0.16f, null);
				canvas.drawText(getResources().getString(R.string.illuminated_string)+" % 15", getWidth()/3, getHeight()*0.75f, paint);
				canvas.drawText(getResources().getString(R.string.day_light_duration_string)+"   "+minutes / 60 + getResources().getString(R.string.hour_string)+"   "+minutes % 60 +" "+ getResources().getString(R.string.min_string)+"   ", getWidth()/5 , getHeight()*0.9f, paint);
			}

		}

	}
}
