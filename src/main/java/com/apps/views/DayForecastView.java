/*
 * Builds a clickable vertical tile for one forecast day that registers with the AppSettings
 * service as its Refreshable and observes a CityWeather model. Drawing of the weather itself is
 * delegated to an inner DayWeatherView, which receives the same day slot and model as the tile.
 * setModel moves the observer registration to the new city and relabels the day at once; later
 * model changes relabel through onCityUpdated. A tap opens SelectCityActivity from the main
 * activity.
 */
package com.apps.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.Refreshable;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherObserver;
import com.seltevex.SelectCityActivity;
import com.seltevex.englandweather.R;

public class DayForecastView extends LinearLayout  implements View.OnClickListener, Refreshable, WeatherObserver {

	private DayWeatherView dayView;
	private TextView dayLabel;
	/**
	 * Label sizes in scaled pixels, as TextView.setTextSize(float) reads them: the small size for
	 * WidgetSize.SMALL, the large bold size for any other size.
	 */
	private int smallTextSize = 8;
	private int largeTextSize = 13;
	private int dayTextSize = 12;
	
	private ImageView iconView;

	private CityWeather model;
	
	/**
	 * Until setDay is called the tile works on DAY_ONE.
	 */
	private DaySlot day = DaySlot.DAY_ONE;
	private WidgetSize size = WidgetSize.SMALL;

	private AppSettings weatherService;
	
	public DayForecastView(Context context, AttributeSet attrs, WidgetSize _size) {
		super(context, attrs);
		size = _size;
		
		weatherService =   (AppSettings)ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());
		
		weatherService.setRefreshable(this);

		setBackgroundResource(R.drawable.blue951);

		LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);	
		setOrientation(VERTICAL);
		setPadding(6, 2, 3, 8);
		
		dayLabel = new TextView(context, attrs);
		dayLabel.setLayoutParams(params);
		// Placeholder text; onCityUpdated replaces it once the model has a noon forecast for this
		// day.
		dayLabel.setText("Lun");
		if(size.equals(WidgetSize.SMALL)) {
			dayLabel.setTextSize(smallTextSize);
		}
		else {
			dayLabel.setTextSize(largeTextSize);
			dayLabel.setTypeface(null, Typeface.BOLD);
		}
		dayLabel.setTextColor(Color.argb(255, 0, 0, 102));
		dayLabel.setGravity( Gravity.CENTER);
		
		 dayView = new DayWeatherView(context);
		 dayView.setLayoutParams(params);
		 dayView.setPadding(0, 0, 0, 0);
		 
		 iconView = new ImageView(context, attrs);
		 iconView.setLayoutParams(params);

		setOnClickListener(this);
		addView(dayView); 
	}

	/**
	 * The slot is kept here for onCityUpdated and forwarded to the inner view, so call this before
	 * setModel for the first label to use the right day.
	 */
	public void setDay(DaySlot _day) {
		day = _day; 
		dayView.setDay(_day);
	}


	/**
	 * Unsubscribes from the previous model before subscribing to the new one, so changes to the
	 * old city stop reaching this tile; a null argument throws at addObserver.
	 */
	public void setModel(CityWeather model) {
		if( this.model != null) this.model.removeObserver(this);
		this.model = model;
		this.model.addObserver(this);
		dayView.setModel(model);
		onCityUpdated(model);
	}

	@Override

	public void onCityUpdated(CityWeather model) {
			// Without a noon forecast for the day the label keeps its previous text.
			if(  model.getForecast(day, DayPeriod.NOON)  != null) {
			// The day label is cut to three characters and upper-cased before lookup: if
			// getDayLabel returned "monday", the key passed would be "MON". A label shorter than
			// three characters throws here.
			dayLabel.setText(   WeatherUtils.getShortDayName(  WeatherUtils.getDayLabel(day,  weatherService.getStartDate() ).substring(0, 3).toUpperCase() , getResources())) ;
		}
	}

	@Override
	public void refresh() {
		weatherService.getForecastView();
		if(model != null) {
			// Icon visibility depends only on size, hidden for SMALL and shown otherwise, and is
			// left alone while no model is set.
			if(size.equals(WidgetSize.SMALL)) {
				iconView.setVisibility(View.GONE);
			}
			else {
				iconView.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(weatherService.getMainActivity(), SelectCityActivity.class);
		weatherService.getMainActivity().startActivity(intent);

	}
}
