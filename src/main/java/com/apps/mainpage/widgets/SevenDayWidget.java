/*
 * Shows a seven-day strip for one city: a horizontal list of day cells with a weekday, a date and
 * a noon condition icon, drawn under two line charts of morning and noon temperatures.
 * onCreateView reads the city id from the fragment arguments. It takes that city from the
 * repository if it is there, and otherwise fetches it over the network with Ion. Both paths end in
 * showForecast, which fills both charts on one shared scale, stores the forecast for the adapter
 * and refreshes the list. Scrolling the list shifts both charts by the same offset.
 */
package com.apps.mainpage.widgets;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.mainpage.BaseTileFragment;
import com.apps.managers.Forecast;
import com.apps.managers.Forecasts;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.views.HourlyChartView;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherProvider;
import com.apps.weather2.WeatherRepository;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.seltevex.MeteoMaroc;
import com.seltevex.englandweather.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class SevenDayWidget extends BaseTileFragment {

    /**
     * Set by showForecast and read by the adapter for condition icons; while it is null, cells
     * show only the day name and date.
     */
    CityWeather forecast;

    /**
     * Starts at 20 and is replaced in onCreateView by 70 dp in pixels; getContentHeight reports
     * whatever value it holds at the time.
     */
    int itemWidth = 20;
    HourlyChartView highChart;
    HourlyChartView lowChart;

    ForecastAdapter adapter;
    private String cityName;
    private View rootView;
    private int cityId;


    @Override
    public int getContentHeight() {
        return itemWidth;
    }

    @Override
    public String getTitle() {
        return getString(R.string.seven_days_widget);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.widget_lowhigh, container, false);

        int screenDensity = MeteoMaroc.getAppContext().getResources().getDisplayMetrics().densityDpi;

        // 70 dp in pixels: 480 dpi gives 70 * 3 = 210 px, and 240 dpi gives 70 * 1.5 = 105 px.
        itemWidth = (int) (70 * (screenDensity / 160f));

        highChart = ((HourlyChartView) rootView.findViewById(R.id.hourlyChartV));
        lowChart = ((HourlyChartView) rootView.findViewById(R.id.hourlyChartV2));

        // Both services are looked up by class name; the WeatherManager entry is used as
        // AppSettings and is cast back to WeatherManager to read the data URL.
        WeatherProvider weatherRepository = (WeatherRepository) ServiceLocator.INSTANCE.getService(WeatherRepository.class.getName());
        AppSettings appSettings = ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());

        RecyclerView hourlyRV = ((RecyclerView) rootView.findViewById(R.id.hourlyRv));

        hourlyRV.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        adapter = new ForecastAdapter();
        hourlyRV.setLayoutManager(new LinearLayoutManager(MeteoMaroc.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
        hourlyRV.setItemAnimator(new DefaultItemAnimator());
        hourlyRV.setAdapter(adapter);
        hourlyRV.addOnScrollListener(new ScrollListener());


        // getArguments() is dereferenced directly, so the fragment has to be created with a Bundle
        // carrying these keys.
        cityName = getArguments().getString("KEY_CITY_DISPLAYED_NAME");

        cityId = getArguments().getInt("KEY_CITY_ID");

        // A stored city is drawn at once; otherwise the charts stay empty until the network call
        // completes.
        CityWeather requestedCity = weatherRepository.getCity(cityId);
        if (requestedCity != null) {
            showForecast(requestedCity);

        } else {

            // get details from network
            String city = cityId + "";

            String forecastUrl = ((WeatherManager) appSettings).weatherDataUrl + city + "&encrypt=no";

            LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(MeteoMaroc.getAppContext());
            loadBuilder.load(forecastUrl).as(new TypeToken<Forecasts>() {
            }).setCallback(new FutureCallback<Forecasts>() {

                @Override
                public void onCompleted(Exception exception, Forecasts result) {

                    // On failure the callback just returns, leaving the charts empty with no
                    // retry.
                    if (exception != null) {
                        return;
                    }

                    // Each returned forecast is parsed and drawn in turn, so when the response
                    // holds several, the last one stays on screen.
                    for (Forecast forecast : result.getForecasts()) {
                        WeatherRepository weatherRepository = ServiceLocator.INSTANCE.getService(WeatherRepository.class.getName());

                        showForecast(weatherRepository.parseForecastByDay(forecast));
                    }

                }
            });
        }

        return rootView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }


    /**
     * Builds both temperature series from the seven day slots and passes the same base and range
     * to both charts, so they share one vertical scale. Example: mornings from 8 to 14 and noons
     * from 15 to 22 give base 8 and range 22 - 8 = 14.
     */
    private void showForecast(CityWeather cityForecast) {

        // The network callback can arrive after the fragment is detached, so drawing stops here in
        // that case.
        if (!isAdded()) {
            return;
        }

        float[] minD = new float[7];
        String[] minL = new String[7];

        float[] maxD = new float[7];
        String[] maxL = new String[7];

        // Morning values form the low series; each label is the same value as a whole-number
        // string.
        minD[0] = morningTemp(DaySlot.DAY_ONE, cityForecast);
        minL[0] = String.valueOf((int) minD[0]);
        minD[1] = morningTemp(DaySlot.DAY_TWO, cityForecast);
        minL[1] = String.valueOf((int) minD[1]);
        minD[2] = morningTemp(DaySlot.DAY_THREE, cityForecast);
        minL[2] = String.valueOf((int) minD[2]);
        minD[3] = morningTemp(DaySlot.DAY_FOUR, cityForecast);
        minL[3] = String.valueOf((int) minD[3]);
        minD[4] = morningTemp(DaySlot.DAY_FIVE, cityForecast);
        minL[4] = String.valueOf((int) minD[4]);
        minD[5] = morningTemp(DaySlot.DAY_SIX, cityForecast);
        minL[5] = String.valueOf((int) minD[5]);
        minD[6] = morningTemp(DaySlot.DAY_SEVEN, cityForecast);
        minL[6] = String.valueOf((int) minD[6]);

        maxD[0] = noonTemp(DaySlot.DAY_ONE, cityForecast);
        maxL[0] = String.valueOf((int) maxD[0]);
        maxD[1] = noonTemp(DaySlot.DAY_TWO, cityForecast);
        maxL[1] = String.valueOf((int) maxD[1]);
        maxD[2] = noonTemp(DaySlot.DAY_THREE, cityForecast);
        maxL[2] = String.valueOf((int) maxD[2]);
        maxD[3] = noonTemp(DaySlot.DAY_FOUR, cityForecast);
        maxL[3] = String.valueOf((int) maxD[3]);
        maxD[4] = noonTemp(DaySlot.DAY_FIVE, cityForecast);
        maxL[4] = String.valueOf((int) maxD[4]);
        maxD[5] = noonTemp(DaySlot.DAY_SIX, cityForecast);
        maxL[5] = String.valueOf((int) maxD[5]);
        maxD[6] = noonTemp(DaySlot.DAY_SEVEN, cityForecast);
        maxL[6] = String.valueOf((int) maxD[6]);

        // Sorting a copy keeps minD in day order for the chart while putting the lowest morning
        // value at index 0.
        float[] sortedMin = minD.clone();
        Arrays.sort(sortedMin);
        float minimum = sortedMin[0];
        float maximum = sortedMin[sortedMin.length - 1];

        float[] sortedMax = maxD.clone();
        Arrays.sort(sortedMax);

        float minimum1 = sortedMax[0];
        float maximum1 = sortedMax[sortedMax.length - 1];

        // Stored before notifyDataSetChanged so rebound cells can find the noon conditions.
        this.forecast = cityForecast;

        // The low chart gets the low series twice; the high chart gets the high series together
        // with the low series.
        lowChart.setData(minD, minD, minL, minL, maximum1 - minimum, minimum, false, true);
        highChart.setColors(ContextCompat.getColor(MeteoMaroc.getAppContext(), R.color.line_chart_high_line), ContextCompat.getColor(MeteoMaroc.getAppContext(), R.color.line_chart_high_line), Color.WHITE);
        highChart.setData(maxD, minD, maxL, minL, maximum1 - minimum, minimum, true, false);

        adapter.notifyDataSetChanged();
        highChart.startAnimation();
        lowChart.startAnimation();
    }

    /**
     * Reads the morning period of the date that the slot maps to under the current settings; the
     * lookup result is dereferenced, so it has to exist for each of the seven slots.
     */
    private int morningTemp(DaySlot day, CityWeather cityForecast) {
        return cityForecast.getForecast(WeatherUtils.getForecastDate(day, ServiceLocator.INSTANCE.getService(WeatherManager.class.getName())), DayPeriod.MORNING).getTemperature();
    }

    private int noonTemp(DaySlot day, CityWeather cityForecast) {
        return cityForecast.getForecast(WeatherUtils.getForecastDate(day, ServiceLocator.INSTANCE.getService(WeatherManager.class.getName())), DayPeriod.NOON).getTemperature();
    }

    class ForecastAdapter extends RecyclerView.Adapter<DayViewHolder> {
        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {
            bindDay(holder, position);
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public DayViewHolder createHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.weather_forecast_hourly_item, parent, false);

            return new DayViewHolder(itemView);

        }

        /**
         * The position is turned into a day slot for the forecast lookup, and is also added as
         * days to the settings' start date for the date text.
         */
        public void bindDay(DayViewHolder holder, int position) {


            AppSettings appSettings = ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());

            DaySlot slot = WeatherUtils.dayFromIndex(position);

            String dateHourForecast = WeatherUtils.getForecastDate(slot, appSettings);
            String dayDate = WeatherUtils.formatDayName(position, appSettings.getStartDate());

            // The first three letters of the formatted day name, upper-cased, are the key for the
            // short localized name.
            String day = dayDate.substring(0, 3);
            day = day.toUpperCase();

            holder.timeText.setText(WeatherUtils.getShortDayName(day, getResources()));


            // The noon condition is drawn with the day variant of its icon.
            if (forecast != null) {
                holder.conditionIcon.setImageResource(WeatherUtils.
                        getWeatherIconResource(forecast.
                                        getForecast(dateHourForecast, DayPeriod.NOON).
                                        getCondition(),
                                !WeatherUtils.isNightPeriod(DayPeriod.NOON)
                        ));
            }


            // The current time is the fallback if the start date does not parse as yyyy-MM-dd.
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(appSettings.getStartDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Calendar.add rolls over month ends: a start on the 30th of a 31-day month at
            // position 2 lands on the 1st of the next month.
            cal.add(Calendar.DATE, position);

            int dayNumber = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, so one is added for display.
            int monthNumber = cal.get(Calendar.MONTH) + 1;

            holder.dateText.setText(dayNumber + "" + "/" + monthNumber);
        }

        @Override
        public int getItemCount() {
            return 7;
        }
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        ImageView conditionIcon;
        TextView dateText;
        TextView timeText;

        public DayViewHolder(View itemView) {
            super(itemView);
            conditionIcon = (ImageView) itemView.findViewById(R.id.conditionIv);
            dateText = (TextView) itemView.findViewById(R.id.dayTv);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);
        }
    }

    /**
     * Moves both charts left by the list's horizontal scroll offset so each point stays above its
     * day cell.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            highChart.setDrawTranslateX(-recyclerView.computeHorizontalScrollOffset());
            lowChart.setDrawTranslateX(-recyclerView.computeHorizontalScrollOffset());
        }
    }

}
