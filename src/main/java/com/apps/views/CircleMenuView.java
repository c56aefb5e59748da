/*
 * Shows one forecast day as a calendar circle with its short day name and day number, plus
 * morning, noon, evening and night buttons that expand or collapse when the circle is tapped. The
 * day comes from a styleable attribute ("day1" to "day7"), which init maps to a DaySlot for the
 * labels and getDay maps again for selections. A period tap stores the choice in the AppSettings
 * obtained from ServiceLocator and highlights that icon. The view registers itself as the
 * Refreshable so refresh() can re-derive the highlight and the period label from the settings.
 */
package com.apps.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AppSettings;
import com.apps.weather2.DaySlot;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.Refreshable;
import com.apps.weather2.SelectionType;
import com.apps.weather2.WeatherManager;
import com.seltevex.englandweather.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleMenuView extends RelativeLayout implements View.OnClickListener, Refreshable {

	/**
	 * state is INVISIBLE while the buttons are collapsed and VISIBLE while they are expanded. The
	 * first click expands them.
	 */
	private int state = INVISIBLE;
	View periodButtons, selectedPeriod;
	private View noonMenu, nightMenu, morningMenu;
	View calendarMenu;
	private View eveningMenu;
	/**
	 * Grow and fade play on the period buttons, increase and reduce on the calendar circle, when
	 * expanding and collapsing respectively.
	 */
	Animation growAnimation, fadeOutAnimation, reduceAnimation, increaseAnimation;
	private String period;
	private TextView periodLabel;
	private float density;
	private Typeface typeface;
	private AppSettings controller;
	private Animation clickAnimation;


	public CircleMenuView(Context context) {
		super(context);
		init(null);
	}

	public CircleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CircleMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {

		// The layout must be inflated first, because every findViewById below looks inside it.
		inflate(getContext(), R.layout.circlemenu, this);
		period = "day1";
		density = getResources().getDisplayMetrics().density;
		typeface = Typeface.createFromAsset(getContext().getAssets(), "RobotoR.ttf");

		// Attribute index 0 of the CircleMenuView styleable holds the day key; a missing value
		// falls back to "day1".
		if (attrs != null)
			period = getContext().obtainStyledAttributes(attrs, R.styleable.CircleMenuView, 0, 0).getString(0);
		if (period == null)
			period = "day1";
		String day;
		String dayNumber = "";

		// The settings object is registered under the WeatherManager class name and cast to
		// AppSettings.
		controller = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		day = "";
		if (period.equals("day1")) {
			// The day label's first three characters are upper-cased, and its first run of digits
			// becomes the number. For a label like "Tuesday 14", this gives "TUE" and "14". A key
			// outside "day1"–"day7" leaves both empty.
			day = WeatherUtils.getDayLabel(DaySlot.DAY_ONE, controller.getStartDate()).substring(0, 3).toUpperCase();
			dayNumber = extractDigits(WeatherUtils.getDayLabel(DaySlot.DAY_ONE, controller.getStartDate()));
		} else if (period.equals("day2")) {
			day = WeatherUtils.getDayLabel(DaySlot.DAY_TWO, controller.getStartDate()).substring(0, 3).toUpperCase();
			dayNumber = extractDigits(WeatherUtils.getDayLabel(DaySlot.DAY_TWO, controller.getStartDate()));
		} else if (period.equals("day3")) {
			day = WeatherUtils.getDayLabel(DaySlot.DAY_THREE, controller.getStartDate()).substring(0, 3).toUpperCase();
			dayNumber = extractDigits(WeatherUtils.getDayLabel(DaySlot.DAY_THREE, controller.getStartDate()));
		} else if (period.equals("day4")) {
			day = WeatherUtils.getDayLabel(DaySlot.DAY_FOUR, controller.getStartDate()).substring(0, 3).toUpperCase();
			dayNumber = extractDigits(WeatherUtils.getDayLabel(DaySlot.DAY_FOUR, controller.getStartDate()));
		} else if (period.equals("day5")) {
			day = WeatherUtils.getDayLabel(DaySlot.DAY_FIVE, controller.getStartDate()).substring(0, 3).toUpperCase();
			dayNumber = extractDigits(WeatherUtils.getDayLabel(DaySlot.DAY_FIVE, controller.getStartDate()));
		} else if (period.equals("day6")) {
			day = WeatherUtils.getDayLabel(DaySlot.DAY_SIX, controller.getStartDate()).substring(0, 3).toUpperCase();
			dayNumber = extractDigits(WeatherUtils.getDayLabel(DaySlot.DAY_SIX, controller.getStartDate()));
		} else if (period.equals("day7")) {
			day = WeatherUtils.getDayLabel(DaySlot.DAY_SEVEN, controller.getStartDate()).substring(0, 3).toUpperCase();
			dayNumber = extractDigits(WeatherUtils.getDayLabel(DaySlot.DAY_SEVEN, controller.getStartDate()));
		}

		clickAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.image_click);

		controller = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		periodButtons = findViewById(R.id.circle_menu_periodbuttons);
		calendarMenu = findViewById(R.id.calenddarmenu);
		selectedPeriod = findViewById(R.id.circle_menu_selected_period);
		growAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.grow_from_center);
		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadout_to_center);
		// Only the calendar circle routes to this view's onClick, which toggles the period
		// buttons.
		findViewById(R.id.calenddarmenu).setOnClickListener(this);
		increaseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.increasesize);
		reduceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.reducesize);
		TextView dayLabel = (TextView) findViewById(R.id.calendar_menu_day_name);
		dayLabel.setTypeface(typeface);
		periodLabel = (TextView) findViewById(R.id.circle_menu_selected_period);
		dayLabel.setText(WeatherUtils.getShortDayName(day, getResources()));
		((TextView) findViewById(R.id.calendar_menu_day_number)).setText(dayNumber);
		periodLabel.setTypeface(typeface);
		// morning menu
		morningMenu = findViewById(R.id.weather_period_morning_menu);

		// Each period listener clears all four icons before selecting its own, so at most one icon
		// shows as selected.
		morningMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIcons();
				controller.setSelectedPeriod(getDay(), DayPeriod.MORNING);
				((ImageView) morningMenu).setImageResource(R.drawable.sunrize_selected);


			}
		});
		// noon menu
		noonMenu = findViewById(R.id.weather_period_noon_menu);
		noonMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIcons();
				controller.setSelectedPeriod(getDay(), DayPeriod.NOON);
				((ImageView) noonMenu).setImageResource(R.drawable.sunday_selected);
			}
		});

		// evening menu
		eveningMenu = findViewById(R.id.weather_period_evening_menu);
		eveningMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIcons();
				controller.setSelectedPeriod(getDay(), DayPeriod.EVENING);
				((ImageView) eveningMenu).setImageResource(R.drawable.sunset_selected);
			}
		});
		// night menu
		nightMenu = findViewById(R.id.weather_period_night_menu);
		nightMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIcons();
				controller.setSelectedPeriod(getDay(), DayPeriod.NIGHT);
				((ImageView) nightMenu).setImageResource(R.drawable.night_selected);
			}
		});

		// For the first day only, periods whose configured hour is earlier than the current hour
		// are hidden; the night button is never hidden. For example, at hour 13 with morning at 6,
		// noon at 12 and evening at 18, morning and noon are hidden.
		int refresh_interval = controller.getCurrentHour();
		if (period.equals("day1")) {
			if (refresh_interval > controller.getMorningHour()) {
				morningMenu.setVisibility(View.GONE);
			}
			if (refresh_interval > controller.getNoonHour()) {
				noonMenu.setVisibility(View.GONE);
			}
			if (refresh_interval > controller.getEveningHour()) {
				eveningMenu.setVisibility(View.GONE);
			}
		}
		// Registers this view so the settings object can call refresh().
		controller.setRefreshable(this);
	}

	/**
	 * Restores the unselected image on all four period buttons.
	 */
	private void resetIcons() {
		((ImageView) morningMenu).setImageResource(R.drawable.sunrize);
		((ImageView) noonMenu).setImageResource(R.drawable.sunday);
		((ImageView) eveningMenu).setImageResource(R.drawable.sunset);
		((ImageView) nightMenu).setImageResource(R.drawable.night);
	}

	/**
	 * Toggles between expanded and collapsed. The cached flag is set true when expanding and false
	 * when collapsing, and state records which one applies for the next tap.
	 */
	@Override
	public void onClick(View view) {
		controller.getSelectionIndex(SelectionType.MAP_MODE_SELECTION);
		if (state == VISIBLE) {
			controller.setCached(false);
			periodButtons.startAnimation(fadeOutAnimation);
			calendarMenu.startAnimation(reduceAnimation);
			periodButtons.setVisibility(INVISIBLE);
			state = INVISIBLE;
		} else {
			controller.setCached(true);
			periodButtons.startAnimation(growAnimation);
			calendarMenu.startAnimation(increaseAnimation);
			periodButtons.setVisibility(VISIBLE);
			state = VISIBLE;
		}
	}

	/**
	 * Returns the first run of digits, for example "7" from "Sun 7th", or an empty string when
	 * there is none.
	 */
	private String extractDigits(String in) {
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(in);
		if (matcher.find())
			return matcher.group();
		return "";
	}

	/**
	 * Maps the day key to a DaySlot; "day1" and any unrecognised key both give DAY_ONE.
	 */
	private DaySlot getDay() {
		DaySlot currentDay = DaySlot.DAY_ONE;
		if (period.equals("day2"))
			currentDay = DaySlot.DAY_TWO;
		else if (period.equals("day3"))
			currentDay = DaySlot.DAY_THREE;
		else if (period.equals("day4"))
			currentDay = DaySlot.DAY_FOUR;
		else if (period.equals("day5"))
			currentDay = DaySlot.DAY_FIVE;
		else if (period.equals("day6"))
			currentDay = DaySlot.DAY_SIX;
		else if (period.equals("day7"))
			currentDay = DaySlot.DAY_SEVEN;
		return currentDay;
	}

	/**
	 * Clears all icons, then highlights the period stored for this day and shows its name. A
	 * period matching none of the four leaves the label text unchanged.
	 */
	@Override
	public void refresh() {
		resetIcons();
		DayPeriod currentPeriod = controller.getPeriodForSlot(getDay());
		if (currentPeriod.equals(DayPeriod.EVENING)) {
			periodLabel.setText(getResources().getString(R.string.evening_string));
			((ImageView) eveningMenu).setImageResource(R.drawable.sunset_selected);

		} else if (currentPeriod.equals(DayPeriod.NIGHT)) {
			periodLabel.setText(getResources().getString(R.string.night_string));
			((ImageView) nightMenu).setImageResource(R.drawable.night_selected);
		} else if (currentPeriod.equals(DayPeriod.MORNING)) {
			periodLabel.setText(getResources().getString(R.string.morning_string));
			((ImageView) morningMenu).setImageResource(R.drawable.sunrize_selected);

		} else if (currentPeriod.equals(DayPeriod.NOON)) {
			periodLabel.setText(getResources().getString(R.string.day_string));
			((ImageView) noonMenu).setImageResource(R.drawable.sunday_selected);

		}
	}
}
