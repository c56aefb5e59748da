/*
 * Refreshable helper that registers itself with the shared AppSettings and, on refresh, updates
 * the city label and the detail pager inside the given container. The constructor needs
 * AppSettings to already hold a main activity, because both animations are loaded from it. refresh
 * shows the pager and scrolls it to the default day's page, or hides it when the default day is
 * NONE, and then stores the current day's period.
 */
package com.seltevex;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.Refreshable;
import com.apps.weather2.WeatherManager;
import com.seltevex.englandweather.R;

import java.util.ArrayList;

import uk.co.jasonfry.android.tools.ui.SwipeView;

public class WeatherPanel implements Refreshable
{

	private AppSettings weatherData;
	private View container;
	private ArrayList<TextView> dayLabels;
	private DayPeriod dayPeriod = DayPeriod.MORNING;
	private boolean visible = false;
	private Animation growAnimation, fadeAnimation;

	public WeatherPanel(View container)
	{

		this.container = container;
		dayLabels = new ArrayList<>();
		this.weatherData = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		this.weatherData.setRefreshable(this);

		growAnimation = AnimationUtils.loadAnimation(weatherData.getMainActivity(),
				R.anim.grow_from_center);

		fadeAnimation = AnimationUtils.loadAnimation(weatherData.getMainActivity(),
				R.anim.fadout_to_center);
	}

	@Override
	public void refresh()
	{
		weatherData.getDeviceName();
		weatherData.getCityWeather();
		DaySlot defaultDay  = weatherData.getDefaultDay();

		TextView cityName = (TextView) container.findViewById(R.id.main_city_name);

		cityName.setText(weatherData.getDisplayedCity());

		// defaultDay must not be null, because equals is called on it.
		if (!defaultDay.equals(DaySlot.NONE))
		{
			SwipeView viewPager = (SwipeView) container.findViewById(R.id.detailed_day_data_window);
			viewPager.setVisibility(View.VISIBLE);
			viewPager.smoothScrollToPage(toDayIndex(defaultDay));
			viewPager.invalidate();
		}
		else
		{
			container.findViewById(R.id.detailed_day_data_window).setVisibility(View.GONE);
		}

		weatherData.getSlotView(weatherData.getCurrentDay());
		weatherData.getMapPosition().equals(MapPosition.NONE);

		DayPeriod period = weatherData.getPeriodForSlot(weatherData.getCurrentDay());

		// dayPeriod starts as MORNING, so the first refresh in any other period stores the new
		// period.
		if (period != this.dayPeriod)
		{
			this.dayPeriod = weatherData.getPeriodForSlot(weatherData.getCurrentDay());

			if (dayPeriod.equals(DayPeriod.NIGHT))
			{

			}
			else if (dayPeriod.equals(DayPeriod.EVENING))
			{

			}
		}

	}

	/**
	 * Maps a day slot to a zero-based pager page: DAY_ONE and NONE give 0, DAY_SEVEN gives 6, and
	 * any unlisted slot falls back to 0.
	 */
	private int toDayIndex(DaySlot slot)
	{
		switch (slot) {
			case NONE:
				return 0;
			case DAY_ONE:
				return 0;
			case DAY_TWO:
				return 1;
			case DAY_THREE:
				return 2;
			case DAY_FOUR:
				return 3;
			case DAY_FIVE:
				return 4;
			case DAY_SIX:
				return 5;
			case DAY_SEVEN:
				return 6;
			default:
				return 0;
		}
	}



}
