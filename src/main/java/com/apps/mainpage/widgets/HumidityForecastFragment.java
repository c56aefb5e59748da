/*
 * Shows two seven-day charts, noon humidity and daily precipitation totals, above a horizontal
 * list of seven day labels. onCreateView wires the list and a scroll listener, then takes the
 * city's day forecasts from the repository cache or downloads them from the weather URL.
 * showForecast fills one value per day slot, from day one to day seven, and passes both series to
 * the charts. It also computes sunrise and sunset positions the same way as the hourly tile, which
 * go to the charts only. The scroll listener moves both charts by the same offset, keeping them
 * lined up with the day list.
 */
package com.apps.mainpage.widgets;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.apps.mainpage.BaseTileFragment;
import com.apps.managers.Forecast;
import com.apps.managers.Forecasts;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.views.HumidityChartView;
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
import com.seltevex.MeteoMaroc;
import com.seltevex.englandweather.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Tile whose two charts and seven-item day list are always sized for seven day slots.
 */
public class HumidityForecastFragment extends BaseTileFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.widget_humidityforecast, container, false);

        hourlyChart = (HumidityChartView) rootView.findViewById(R.id.hourlyChartV);
        precipitationChart = (HumidityChartView) rootView.findViewById(R.id.precipitationchart);
        precipitationChart.setChartPercentage(0.7f);

        RecyclerView rvHourly = (RecyclerView) rootView.findViewById(R.id.hourlyRv);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
        rvHourly.addItemDecoration(dividerItemDecoration);
        adapter = new HumidityAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(MeteoMaroc.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
        rvHourly.setLayoutManager(layoutManager);
        rvHourly.setItemAnimator(new DefaultItemAnimator());
        rvHourly.setAdapter(adapter);
        // A single listener keeps both charts in step with the one day list.
        rvHourly.addOnScrollListener(new HumidityScrollListener());
        WeatherProvider weatherRepository = (WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName());
        AppSettings config = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());

        // getArguments() must not be null; a missing city id key gives 0, the Bundle default for
        // ints.
        cityName = getArguments().getString("KEY_CITY_DISPLAYED_NAME");
        cityId = getArguments().getInt("KEY_CITY_ID");
        CityWeather forecast = weatherRepository.getCity(cityId);
        if (forecast != null && !forecast.getForecasts().isEmpty()) {
            showForecast(forecast);
        } else {
            // Falls back to fetching the day forecasts when the cache has no entries; on a fetch error
            // the tile stays empty.
            String localizedUrl = ((WeatherManager) config).weatherDataUrl + cityId + "&encrypt=no&phonelang=" + Uri.encode(Locale.getDefault().getDisplayLanguage()) + "&lang=EN";
            Ion.with(MeteoMaroc.getAppContext()).load(localizedUrl).as(new TypeToken<Forecasts>() {
            }).setCallback(new FutureCallback<Forecasts>() {
                @Override
                public void onCompleted(Exception exception, Forecasts result) {
                    if (exception != null) {
                        return;
                    }
                    for (Forecast entry : result.getForecasts()) {
                        WeatherRepository weatherRepository = (WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName());
                        // Entries here are parsed by day rather than by hour, and each parsed
                        // result is shown in turn, so the last one stays on screen.
                        showForecast(weatherRepository.parseForecastByDay(entry));
                    }
                }
            });
        }

        return rootView;
    }


    @Override
    public String getTitle() {
        return getString(R.string.humidity_widget_name);
    }

    /**
     * Turns the day slot into a date string using the settings, then looks up that date's NOON
     * forecast. Unlike the night entry in getDailyTotal, the noon entry is not null-checked, so it
     * must exist for each day.
     */
    private int getNoonHumidity(DaySlot slot, CityWeather forecast) {
        AppSettings config = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
        String date = WeatherUtils.getForecastDate(slot, config);
        return forecast.getForecast(date, DayPeriod.NOON).getHumidity();
    }

    /**
     * Unlike the hourly tile there is no size check: each of the seven day slots must resolve to a
     * forecast.
     */
    private void showForecast(CityWeather forecast) {
        if (isAdded()) {
            AppSettings config = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());

            String[] noonHumiditySubTexts = new String[7];


            float[] noonHumidity = new float[7];
            String[] noonHumiditySubTexts2 = new String[7];
            // Slots 0 to 6 hold days one to seven in order; each label is the humidity truncated
            // to an int, e.g. 72.9 becomes "72".
            noonHumidity[0] = getNoonHumidity(DaySlot.DAY_ONE, forecast);
            noonHumiditySubTexts2[0] = String.valueOf((int) noonHumidity[0]);
            noonHumidity[1] = getNoonHumidity(DaySlot.DAY_TWO, forecast);
            noonHumiditySubTexts2[1] = String.valueOf((int) noonHumidity[1]);
            noonHumidity[2] = getNoonHumidity(DaySlot.DAY_THREE, forecast);
            noonHumiditySubTexts2[2] = String.valueOf((int) noonHumidity[2]);
            noonHumidity[3] = getNoonHumidity(DaySlot.DAY_FOUR, forecast);
            noonHumiditySubTexts2[3] = String.valueOf((int) noonHumidity[3]);
            noonHumidity[4] = getNoonHumidity(DaySlot.DAY_FIVE, forecast);
            noonHumiditySubTexts2[4] = String.valueOf((int) noonHumidity[4]);
            noonHumidity[5] = getNoonHumidity(DaySlot.DAY_SIX, forecast);
            noonHumiditySubTexts2[5] = String.valueOf((int) noonHumidity[5]);
            noonHumidity[6] = getNoonHumidity(DaySlot.DAY_SEVEN, forecast);
            noonHumiditySubTexts2[6] = String.valueOf((int) noonHumidity[6]);
            // Range and base come from the sorted copies: for noon humidity values between 55 and
            // 80, the chart gets range 25 and base 55.
            float[] texts3 = noonHumidity.clone();
            Arrays.sort(texts3);
            float yTopScale2 = texts3[0];
            float yBottomScale2 = texts3[texts3.length - 1];
            float[] texts = noonHumidity.clone();
            Arrays.sort(texts);
            float yTopScale = texts[0];
            float yBottomScale = texts[texts.length - 1];
            currentForecast = forecast;
            // The sun positions are computed from the day forecasts and passed to both charts;
            // HumidityAdapter does not use them.
            sunsetIndex = findSunsetIndex(forecast);
            sunriseIndex = findSunriseIndex(forecast);
            if (Math.max(sunsetIndex, sunriseIndex) == sunsetIndex) {
                sunsetIndex++;
            } else {
                sunriseIndex++;
            }
            float[] precipitationTotalsValues = new float[7];
            String[] precipitationTotalsSubTexts = new String[7];
            // Each value is the day's summed precipitation, e.g. morning 1.8, noon 0.5, evening
            // 2.2 and no night entry give 1 + 0 + 2 + 0 = 3.
            precipitationTotalsValues[0] = getDailyTotal(DaySlot.DAY_ONE, forecast);
            precipitationTotalsSubTexts[0] = String.valueOf((int) precipitationTotalsValues[0]);
            precipitationTotalsValues[1] = getDailyTotal(DaySlot.DAY_TWO, forecast);
            precipitationTotalsSubTexts[1] = String.valueOf((int) precipitationTotalsValues[1]);
            precipitationTotalsValues[2] = getDailyTotal(DaySlot.DAY_THREE, forecast);
            precipitationTotalsSubTexts[2] = String.valueOf((int) precipitationTotalsValues[2]);
            precipitationTotalsValues[3] = getDailyTotal(DaySlot.DAY_FOUR, forecast);
            precipitationTotalsSubTexts[3] = String.valueOf((int) precipitationTotalsValues[3]);
            precipitationTotalsValues[4] = getDailyTotal(DaySlot.DAY_FIVE, forecast);
            precipitationTotalsSubTexts[4] = String.valueOf((int) precipitationTotalsValues[4]);
            precipitationTotalsValues[5] = getDailyTotal(DaySlot.DAY_SIX, forecast);
            precipitationTotalsSubTexts[5] = String.valueOf((int) precipitationTotalsValues[5]);
            precipitationTotalsValues[6] = getDailyTotal(DaySlot.DAY_SEVEN, forecast);
            precipitationTotalsSubTexts[6] = String.valueOf((int) precipitationTotalsValues[6]);
            float[] texts5 = precipitationTotalsValues.clone();
            Arrays.sort(texts5);
            float yTopScale3 = texts5[0];
            float yBottomScale3 = texts5[texts5.length - 1];
            float[] texts4 = precipitationTotalsValues.clone();
            Arrays.sort(texts4);
            float yTopScale4 = texts4[0];
            float yBottomScale4 = texts4[texts4.length - 1];

            // The humidity chart gets noon humidity as its main series and the precipitation
            // totals as its second series, scaled by the humidity range and minimum.
            hourlyChart.setData(noonHumidity, precipitationTotalsValues, noonHumiditySubTexts2, noonHumiditySubTexts, yBottomScale2 - yTopScale, yTopScale, true, true, sunsetIndex, sunriseIndex);
            adapter.notifyDataSetChanged();
            hourlyChart.animateChart();

            // The precipitation chart gets the totals as both series and as both label arrays,
            // scaled by max minus min of the totals, with false as its second flag where the
            // humidity chart passes true.
            precipitationChart.setData(precipitationTotalsValues, precipitationTotalsValues, precipitationTotalsSubTexts, precipitationTotalsSubTexts, yBottomScale3 - yTopScale4, yTopScale4, true, false, sunsetIndex, sunriseIndex);
            adapter.notifyDataSetChanged();
            precipitationChart.animateChart();
        }
    }

    /**
     * Returns the first index where a NIGHT entry is followed by a DAY entry, or 0 when none
     * exists or the forecast is null.
     */
    private int findSunriseIndex(CityWeather forecast) {
        int result = 0;
        if (forecast != null) {
            for (int n = 0; n < forecast.getForecasts().size() - 1; n++) {
                if (DayPeriod.NIGHT.equals(forecast.getForecasts().get(n).getPeriod()) && DayPeriod.DAY.equals(forecast.getForecasts().get(n + 1).getPeriod())) {
                    result = n + 1;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first index where a DAY entry is followed by a NIGHT entry, or 0 when none
     * exists or the forecast is null.
     */
    private int findSunsetIndex(CityWeather forecast) {
        int result = 0;
        if (forecast != null) {
            for (int n = 0; n < forecast.getForecasts().size() - 1; n++) {
                if (DayPeriod.DAY.equals(forecast.getForecasts().get(n).getPeriod()) && DayPeriod.NIGHT.equals(forecast.getForecasts().get(n + 1).getPeriod())) {
                    result = n + 1;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Each period's precipitation is truncated to an int before adding, so fractions are dropped
     * per period rather than from the sum. Morning, noon and evening entries must exist; a missing
     * night entry counts as 0.
     */
    private int getDailyTotal(DaySlot slot, CityWeather forecast) {
        return (int) forecast.getForecast(slot, DayPeriod.MORNING).getPrecipitation() + (int) forecast.getForecast(slot, DayPeriod.NOON).getPrecipitation() + (int) forecast.getForecast(slot, DayPeriod.EVENING).getPrecipitation() +
                (forecast.getForecast(slot, DayPeriod.NIGHT) != null ? (int) forecast.getForecast(slot, DayPeriod.NIGHT).getPrecipitation() : 0);
    }

    /**
     * Default sun positions, replaced by showForecast once data arrives.
     */
    int sunriseIndex = 5;
    int sunsetIndex = 15;
    int pageIndex = 0;
    String cityName;
    int cityId;
    HumidityAdapter adapter;
    private View rootView;
    CityWeather currentForecast;
    HumidityChartView hourlyChart;
    HumidityChartView precipitationChart;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Reports pageIndex, which starts at 0, as the tile's content height.
     */
    @Override
    public int getContentHeight() {
        return pageIndex;
    }


    class HumidityScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Both charts receive the same negative scroll offset, e.g. -200 after a 200 px scroll
            // to the left.
            hourlyChart.setDrawTranslateX(-recyclerView.computeHorizontalScrollOffset());
            precipitationChart.setDrawTranslateX(-recyclerView.computeHorizontalScrollOffset());
        }
    }

    class HumidityAdapter extends RecyclerView.Adapter<HumidityViewHolder> {

        @Override
        public HumidityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHumidityViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(HumidityViewHolder hourlyViewHolder, int i) {
            bindDayItem(hourlyViewHolder, i);
        }

        @Override
        public int getItemCount() {
            // Fixed at seven items, one per day slot and chart point, whether or not a forecast
            // has been loaded.
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public HumidityViewHolder createHumidityViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.weather_forecast_humidity_item, parent, false);
            return new HumidityViewHolder(view);
        }

        /**
         * The label comes from formatDayName for this position and the settings' start date, cut
         * to its first three characters, uppercased and mapped to a short name through resources,
         * e.g. "Monday" becomes "MON" before the lookup. formatDayName must return at least three
         * characters, or substring throws.
         */
        public void bindDayItem(HumidityViewHolder hourlyViewHolder, int position) {
            AppSettings config = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
            WeatherUtils.getForecastDate(WeatherUtils.dayFromIndex(position), config);
            String day = WeatherUtils.formatDayName(position, config.getStartDate());
            day = day.substring(0, 3);
            day = WeatherUtils.getShortDayName(day.toUpperCase(), getResources());

            hourlyViewHolder.timeText.setText(day);
            Date d = new Date();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                d = dateFormat.parse(config.getStartDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c2 = Calendar.getInstance();
            c2.setTime(d);
            c2.add(Calendar.DATE, position);
        }


    }

    /**
     * Holds the views of one day item; timeTv receives the short day name.
     */
    class HumidityViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView hourText;

        public HumidityViewHolder(View itemView) {
            super(itemView);
            hourText = (TextView) itemView.findViewById(R.id.hour);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);

        }
    }

}
