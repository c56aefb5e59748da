/*
 * Shows one day's detailed forecast as a header above a scrolling row of four period views,
 * configured by two XML attributes: a day key such as "day1" and a display mode, NORMAL or
 * WINDOWED. Each refresh() call shows or hides the layout, rebuilds the header text and fetches
 * the selected city again from the WeatherRepository, observing it. If the repository does not
 * have that city yet, the layout waits as a CityListener and takes a matching city in
 * onCityChanged. Every model reaches the four period views through onCityUpdated. Tapping the
 * close button fades the layout out and then sets the current day to NONE.
 */
package com.apps.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apps.util.ServiceLocator;
import com.apps.util.ViewIds;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityListener;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.Refreshable;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherObserver;
import com.apps.weather2.WeatherRepository;
import com.seltevex.englandweather.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SearchLayout  extends LinearLayout implements   View.OnClickListener, Animation.AnimationListener, Refreshable, WeatherObserver, CityListener{

	private WeatherRepository modelRegistry;
	
	private ScrollView scrollContainer;
	private LinearLayout periodRow;
	private CityWeather model;
	private AutoCompleteTextView cityInput;
	 ProgressBar loadingIndicator;
	private ArrayList<PeriodWeatherDataView> periodViews;
	private ArrayList<LinearLayout> periodRows;
	private AppSettings weatherService;
	private Animation clickAnimation, fadeOutAnimation;
	/**
	 * Compared against the displayMode attribute: NORMAL gives the plain header and its own
	 * background, WINDOWED adds the close button, and any other value gets neither of these.
	 */
	private final String normalMode = "NORMAL";
	private final String windowedMode = "WINDOWED";
	private TextView headerLabel;
	private TextView updateLabel;
	/**
	 * Key read by parseDay; it also picks the background and is what the header always shows, even
	 * after setDay.
	 */
	private String dayRange = "day1";
	private String displayMode = windowedMode;

	
	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ServiceLocator services = ServiceLocator.INSTANCE;
		modelRegistry = (WeatherRepository) services.getService(WeatherRepository.class.getName());
		weatherService = (AppSettings) services.getService(WeatherManager.class.getName());

		TypedArray properties = getContext().obtainStyledAttributes(attrs, R.styleable.SearchLayout, 0, 0);
		// Indices 0 and 1 refer to the first two entries of the SearchLayout styleable; getString
		// returns null for a missing attribute, and the defaults below cover that.
		dayRange = properties.getString(0);
		displayMode = properties.getString(1);
		// Backgrounds are applied in layers, each later match overriding the last: detailedboth by
		// default, detailed_right for day1, detailed_left for day7, and searchbackgroundpng for
		// NORMAL mode over all of them.
		setBackgroundResource(R.drawable.detailedboth);
		if(displayMode == null) displayMode = windowedMode;
		if(dayRange == null) dayRange = "day1";
		
		if(dayRange.equals("day1")) setBackgroundResource(R.drawable.detailed_right); else
			if(dayRange.equals("day7")) setBackgroundResource(R.drawable.detailed_left);
		
		if(displayMode.equals(normalMode)) setBackgroundResource(R.drawable.searchbackgroundpng);
		
		
		periodViews = new ArrayList<PeriodWeatherDataView>();
		LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		  
		scrollContainer = new ScrollView(context, attrs);
		scrollContainer.setId(ViewIds.generateId());
		
		cityInput = new AutoCompleteTextView(context, attrs);
		cityInput.setLayoutParams(params);
		cityInput.setHint("Entrer le nom de la ville");
		
		periodRow = new LinearLayout(context, attrs);
		params = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, 1.0f);
		
		
		periodRow.setOrientation(HORIZONTAL);
		periodRow.setLayoutParams(params);
		
		periodRows = new ArrayList<LinearLayout>();
		
		// Four views are added in row order; indices 0 to 3 are then tied to morning, noon,
		// evening and night, and setDay assumes exactly these four.
		for(int i = 0; i < 4; i++) {
			pushPeriodView( new PeriodWeatherDataView(context) );
		}
		
		// All four periods share one day; an unrecognised key gives DaySlot.NONE.
		periodViews.get(0).setDay( parseDay(dayRange) );
		periodViews.get(1).setDay( parseDay(dayRange) );
		periodViews.get(2).setDay( parseDay(dayRange) );
		periodViews.get(3).setDay( parseDay(dayRange) );
		
		periodViews.get(0).setPeriod( DayPeriod.MORNING );
		periodViews.get(1).setPeriod( DayPeriod.NOON );
		periodViews.get(2).setPeriod( DayPeriod.EVENING );
		periodViews.get(3).setPeriod( DayPeriod.NIGHT );

		if(dayRange.equals("day7"))
		{
			// Turn off night view.
			periodViews.get(3).setVisibility(View.GONE);
		}
		
		
		LinearLayout headerContainer = new LinearLayout(context, attrs);
		
		RelativeLayout headerLayout = new RelativeLayout(context, attrs);
		
		headerContainer.setOrientation(HORIZONTAL);
		
		// params is the weighted (1.0) instance assigned above, so the scroll container and the
		// period row both take the spare width.
		scrollContainer.setLayoutParams(params);
		scrollContainer.addView(periodRow);
		
		loadingIndicator = new ProgressBar(context, attrs);	
	
		headerLabel = new TextView(context, attrs);
		headerLabel.setTextSize(19);
		// Placeholder; refresh() overwrites it each time.
		headerLabel.setText(" Riyad, Lun 15");
		headerLabel.setTextColor(Color.WHITE);
		
		ImageView headerIcon = new ImageView(context, attrs);
		ImageView closeBtn = new ImageView(context, attrs);
		
		 RelativeLayout.LayoutParams closeParams = new  RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		 closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		closeBtn.setLayoutParams(closeParams);
		closeBtn.setBackgroundResource(R.drawable.close_small);
		closeBtn.setOnClickListener(this);
		
		RelativeLayout.LayoutParams leftParams = new  RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		headerIcon.setLayoutParams(leftParams);
		new  RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		
		// The label reuses leftParams and so is pinned to the parent's left edge.
		headerLabel.setLayoutParams(leftParams);
		
		headerLayout.addView(headerLabel);
		// The close button is the only view wired to onClick, so only WINDOWED mode can be
		// dismissed by a tap.
		if(windowedMode.equals(displayMode) ) headerLayout.addView(closeBtn);
		headerContainer.addView(headerLayout);
		
		addView(headerContainer);
		addView(scrollContainer);

		updateLabel = new TextView(context, attrs);
		updateLabel.setTextColor(Color.WHITE);
		updateLabel.setTextSize(10);
		// Default text, replaced in refresh() whenever the model's region string is non-empty.
		updateLabel.setText(" Derni\ufffdre mise \ufffd jour \ufffd ");
		
		weatherService.setRefreshable(this);
		// Both animations are loaded once here with the main activity as context and reused on
		// every click.
		clickAnimation = AnimationUtils.loadAnimation( weatherService.getMainActivity(), R.anim.image_click);
		fadeOutAnimation = AnimationUtils.loadAnimation( weatherService.getMainActivity(), R.anim.fadeout);

	}

	/**
	 * Keeps the list and the row in the same order, so list index and on-screen position match.
	 */
	private void pushPeriodView(PeriodWeatherDataView dataView) {
		periodViews.add(dataView);
		periodRow.addView( dataView );
	}
	
	/**
	 * Matching is exact and case-sensitive: "day3" gives DAY_THREE, while "Day3" or "day8" give
	 * NONE, which dayName renders as an empty string.
	 */
	private DaySlot parseDay(String day) {
		if(day.equals("current")) return DaySlot.CURRENT;
		if(day.equals("day1")) return DaySlot.DAY_ONE;
		if(day.equals("day2")) return DaySlot.DAY_TWO;
		if(day.equals("day3")) return DaySlot.DAY_THREE;
		if(day.equals("day4")) return DaySlot.DAY_FOUR;
		if(day.equals("day5")) return DaySlot.DAY_FIVE;
		if(day.equals("day6")) return DaySlot.DAY_SIX;
		if(day.equals("day7")) return DaySlot.DAY_SEVEN;
		
		return DaySlot.NONE;
	}
	
	@Override
	public void refresh() {
		// Visible only while the service reports a refresh in progress; forceLayout asks for a
		// fresh measure pass on the next layout.
		if(  weatherService.isRefreshing() ) {
			setVisibility(VISIBLE);
			forceLayout();
		}
		else 	setVisibility(GONE);
		
		// Debug mode shows the progress indicator in place of the update label.
		if(weatherService.isDebugMode()) {
				
			loadingIndicator.setVisibility(VISIBLE);
			updateLabel.setVisibility(GONE);
		}
		else
		{
			updateLabel.setVisibility(VISIBLE);
			loadingIndicator.setVisibility(GONE);
		}
		
		// NORMAL shows only the day, e.g. " Mon 15"; other modes prefix a space, the displayed
		// city and two spaces.
		if(displayMode.equals(normalMode)) {
			headerLabel.setText( dayName( parseDay(dayRange) ) );
		}
		else {
			headerLabel.setText(" " + weatherService.getDisplayedCity() + "  " +  dayName( parseDay(dayRange) ));
		}
		
		// The city fetched is the one with the id getCityId(), fetched afresh on every refresh.
		int cityIndex = weatherService.getCityId(); 
		{
			// Detaching first means only the newly fetched city notifies this layout.
			if (model != null) model.removeObserver(this);
			model = modelRegistry.getCity(cityIndex);
			if (model != null) {
				model.addObserver(this);
				onCityUpdated(model);
			
				// The region string is used as the update-time text; when it is empty the label
				// keeps its earlier text.
				String timeCode = model.getRegion();
				if(timeCode.length() > 0) updateLabel.setText(" Derni\ufffdre mise \ufffd jour le " + timeCode);
			}
			else modelRegistry.addListener(this);
		}
	}

	@Override
	public void onCityUpdated(CityWeather model) {
		// The same model is pushed to all four views, including a night view hidden for day7.
		for(int i =0 ; i < periodViews.size(); i++ )
		{
			periodViews.get(i).setModel(model);
		}
		
		forceLayout();
	}
	
	/**
	 * Overrides the attribute day on all four period views; the header still follows dayRange.
	 */
	public void setDay(DaySlot day) {
		periodViews.get(0).setDay(day);
		periodViews.get(1).setDay(day);
		periodViews.get(2).setDay(day);
		periodViews.get(3).setDay(day);
	}

	@Override
	public void onCityChanged(CityWeather _city) {
        // A city whose name is the favourite's is adopted, only if no model is set.
        if(model == null && _city.getName().equals(weatherService.getDisplayedCity())) {
        	// Unlike refresh(), no observer is registered here; the next refresh() fetches and
        	// observes the city itself.
        	model = _city;
        	onCityUpdated(model);
        }
	}

	public void setWeatherDataModel(CityWeather _model) {
        // The current model is detached first; for a null argument nothing else happens and the
        // field still points at that detached model.
        if (model != null) model.removeObserver(this);
        
		if(_model != null) {
			_model.addObserver(this);
			onCityUpdated(_model);
			model = _model;
		}

		
	}

	@Override
	public void onClick(View view) {
		// The listener goes on the button's click animation, so onAnimationEnd follows that
		// animation and not the layout's fade-out.
		clickAnimation.setAnimationListener(this);
		this.startAnimation(fadeOutAnimation);
		view.startAnimation(clickAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs when the close button's animation ends and sets the service's current day to NONE.
		weatherService.setCurrentDay(DaySlot.NONE);
	}

	/**
	 * Empty bodies are required by Animation.AnimationListener.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	private String getDate() {
        // Formats the current date with pattern MM/dd/yy in the default locale.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
        Date date = new Date();
        return dateFormat.format(date);
 }
	
	/**
	 * Parses the selected-city value as a "yyyy-MM-dd" date and returns it shifted by "day" days,
	 * formatted like " Mon 15". If parsing fails, today is the base instead.
	 */
	public String formatDayLabel(int day) {
		
		Locale locale = new Locale("en","UK"); 		
		
			// " EEE d" yields a leading space, the abbreviated weekday and an unpadded day of
			// month.
			SimpleDateFormat formatter = new SimpleDateFormat(" EEE d",locale);
				
		Date baseDate = new Date();
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
			// The base date comes from the service's start date string, parsed as yyyy-MM-dd; when
			// parsing fails, the base is the current time.
			baseDate = dateFormat.parse(weatherService.getStartDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
						
		// The offset is computed in int milliseconds: day 3 adds 259,200,000, and the largest
		// offset dayName passes, 6, gives 518,400,000, which still fits in an int.
		return formatter.format(new Date(baseDate.getTime() + (day * 1000 * 60 * 60 * 24)));
	}
	
	/**
	 * CURRENT gives a fixed word, DAY_ONE to DAY_SEVEN give offsets 0 to 6 from the start date,
	 * and NONE falls to the empty string.
	 */
	public String dayName(DaySlot day) {
		switch(day)
		{
			case CURRENT : return "Maintenant";

			case DAY_ONE   :  return formatDayLabel(0);
			
			case DAY_TWO   :  return formatDayLabel(1);
							
							
			case DAY_THREE   :  return formatDayLabel(2);
			
			case DAY_FOUR   :  return formatDayLabel(3);

			case DAY_FIVE   :  return formatDayLabel(4);
			
			case DAY_SIX   :  return formatDayLabel(5);
			
			case DAY_SEVEN   :  return formatDayLabel(6);
			
			default : return "";
		}
		
	}
}
