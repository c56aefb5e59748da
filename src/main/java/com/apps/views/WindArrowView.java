/*
 * Draws a wind reading: the speed as text, then an arrow bitmap rotated to the wind direction,
 * drawn over a fixed 32 px square area. Speed and direction come from the model's forecast for the
 * chosen day and period, and are refreshed when the model notifies this observer, on refresh(),
 * and on setPeriod(). While appState.isDataLoaded() is true, each draw advances the arrow's slide
 * and fade and queues the next frame; otherwise, the arrow sits still and fully opaque.
 */
package com.apps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.ForecastEntry;
import com.apps.weather2.Refreshable;
import com.apps.weather2.SpeedUnit;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherObserver;
import com.seltevex.englandweather.R;

/**
 * Wind indicator showing the wind speed and an arrow rotated to the wind direction.
 * While animation is enabled the arrow slides along its direction and fades out.
 */
public class WindArrowView extends View implements Refreshable, WeatherObserver {
	/**
	 * Speed as given by the forecast; converted with kmToMiles when the unit setting is MPH.
	 */
	protected int speed = 7;
	private CityWeather model;
	/**
	 * Size is in raw pixels, not scaled by density: 22 + 2 * 5 gives the 32 px measured size.
	 */
	private int arrowSize = 22;
	private int arrowPadding = 5;
	/**
	 * Wind direction in degrees, applied as the canvas rotation.
	 */
	protected int rotation = 65;

	private DayPeriod period = DayPeriod.NOON;
	private float arrowOffset = 0.0f;
	private int arrowAlpha = 255;
	private long lastFrameTime = 0;
	private float density = 1.0f;
	private DaySlot selectedDay;
	private AppSettings appState;

	public WindArrowView(Context context, DaySlot day) {
		super(context);
		this.selectedDay = day;
		appState = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		appState.setRefreshable(this);
		this.density = this.getResources().getDisplayMetrics().density;
	}

	public void setPeriod(DayPeriod period) {
		this.period = period;
		// Re-reads the forecast at once for the new period.
		onCityUpdated(this.model);
	}

	/**
	 * At most one step per 100 ms; a throttled call returns without queuing a redraw.
	 */
	private void advanceArrowAnimation() {
		if (System.currentTimeMillis() - lastFrameTime > 100) {
			lastFrameTime = System.currentTimeMillis();
		} else {
			return;
		}
		arrowOffset += 1.5f;
		// The arrow slides 1.5 px per step, so it wraps after 15 steps (at 22.5 px); its alpha
		// starts again at 245 and falls 10 per step.
		if (arrowOffset >= arrowSize) {
			arrowOffset = 0.0f;
			arrowAlpha = 255;
		}
		arrowAlpha -= 10;
		if (arrowAlpha < 0) {
			arrowAlpha = 0;
		}
		this.postInvalidateDelayed(200);
	}

	public void setDay(DaySlot day) {
		this.selectedDay = day;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setColor(Color.BLACK);

		paint.setAlpha(255);
		paint.setAntiAlias(true);
		paint.setTextSize(14.0f * density);

		int displaySpeed = speed;
		if (appState.getSpeedUnit().equals(SpeedUnit.MPH)) {
			displaySpeed = WeatherUtils.kmToMiles(speed);
		}
		canvas.drawText(String.valueOf(displaySpeed), 2.0f, 2.0f, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0.8f);

		if (appState.isDataLoaded()) {
			canvas.save();
			// Rotates about the centre of the arrow square, 22 / 2 + 5 = 16 px in both directions.
			canvas.rotate(rotation, arrowSize / 2 + arrowPadding, arrowSize / 2 + arrowPadding);
			canvas.save();
			canvas.translate(0, arrowOffset);
			paint.setAlpha(arrowAlpha);
			Bitmap arrowBmp = BitmapCache.loadBitmap(R.drawable.arrow1);
			// Drawn at x = 22 / 2 - 5 = 6 px.
			canvas.drawBitmap(arrowBmp, arrowSize / 2 - arrowPadding, 0.0f, paint);
			canvas.restore();
		} else {
			canvas.save();
			canvas.rotate(rotation, arrowSize / 2 + arrowPadding, arrowSize / 2 + arrowPadding);
			canvas.save();
			// A static arrow rests at 0.85 * 22 = 18.7 px along its direction.
			canvas.translate(0, arrowSize * 0.85f);
			paint.setAlpha(255);
			Bitmap arrowBmp = BitmapCache.loadBitmap(R.drawable.arrow1);
			canvas.drawBitmap(arrowBmp, arrowSize / 2 - arrowPadding, 0.0f, paint);
			canvas.restore();
		}

		if (appState.isDataLoaded()) {
			advanceArrowAnimation();
		}
	}

	public int getLastWidth() {
		return arrowSize + arrowPadding * 2;
	}

	public int getLastHeight() {
		return arrowSize + arrowPadding * 2;
	}

	@Override
	public void refresh() {
		onCityUpdated(this.model);
	}

	/**
	 * Stops observing the previous model before observing the new one, so one card never follows
	 * two models.
	 */
	public void setModel(CityWeather model) {
		if (this.model != null) {
			this.model.removeObserver(this);
		}
		this.model = model;
		if (this.model != null) {
			this.model.addObserver(this);
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCityUpdated(CityWeather weather) {
		// Both operands are always evaluated, with the same result as with &&.
		if (weather != null & period != null) {
			ForecastEntry entry = weather.getForecast(selectedDay, period);
			if (entry != null) {
				int newSpeed = entry.getWindSpeed();
				int newRotation = entry.getWindDegrees();
				// Updates only on a real change, then refreshes the drawable state.
				if (speed != newSpeed || rotation != newRotation) {
					speed = newSpeed;
					rotation = newRotation;
					refreshDrawableState();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout specs are ignored; the view always measures 32 by 32 px.
		setMeasuredDimension(getLastWidth(), getLastHeight());
	}

}
