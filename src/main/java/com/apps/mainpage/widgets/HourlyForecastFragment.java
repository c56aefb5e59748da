/*
 * Shows an hourly temperature chart above a horizontally scrolling list of hourly items, with one
 * sunrise item and one sunset item inserted into the list. onCreateView wires the list and a
 * scroll listener, then takes the city's weather from the repository cache or downloads it from
 * the hourly URL. showForecast builds the chart series and stores the forecast and two sun
 * positions in fields. The adapter reads those fields to map each list position back to a forecast
 * entry, skipping the two sun items. The scroll listener shifts the chart by the list's scroll
 * offset so chart points stay lined up with the list items.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.mainpage.BaseTileFragment;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.views.AdvancedHourlyChartView;
import com.apps.managers.Forecast;
import com.apps.managers.Forecasts;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.ForecastEntry;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherProvider;
import com.apps.weather2.WeatherRepository;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.seltevex.MeteoMaroc;
import com.seltevex.englandweather.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tile whose state (currentForecast, sunriseIndex, sunsetIndex) is written by showForecast and
 * read by the inner adapter on every bind.
 */
public class HourlyForecastFragment extends BaseTileFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.widget_hourlyforecast, container, false);

        hourlyChart = (AdvancedHourlyChartView) rootView.findViewById(R.id.hourlyChartV);

        RecyclerView rvHourly = (RecyclerView) rootView.findViewById(R.id.hourlyRv);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
        rvHourly.addItemDecoration(dividerItemDecoration);
        adapter = new HourlyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(MeteoMaroc.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
        rvHourly.setLayoutManager(layoutManager);
        rvHourly.setItemAnimator(new DefaultItemAnimator());
        rvHourly.setAdapter(adapter);
        // Without this listener the chart would stay still while the list beneath it scrolls.
        rvHourly.addOnScrollListener(new HourlyScrollListener());
        // The repository service is cast to WeatherRepository but used only through the
        // WeatherProvider type here.
        WeatherProvider weatherRepository = (WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName());
        AppSettings config = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());

        // getArguments() must not be null, so the fragment has to be created with a bundle; a
        // missing city id key yields 0, the Bundle default for ints.
        cityName = getArguments().getString("KEY_CITY_DISPLAYED_NAME");
        cityId = getArguments().getInt("KEY_CITY_ID");
        CityWeather forecast = weatherRepository.getCity(cityId);
        // The cache is used only when it holds at least one entry; a null result or an empty list
        // falls through to the network fetch.
        if (forecast != null && !forecast.getForecasts().isEmpty()) {
            showForecast(forecast);
        } else {
            // The URL is the configured hourly base URL with the city id appended, followed by
            // fixed flags and the device's display language, percent-encoded so that spaces or
            // non-ASCII letters are safe in the query.
            String localizedUrl = ((WeatherManager) config).hourlyDataUrl + cityId + "&encrypt=no&phonelang=" + Uri.encode(Locale.getDefault().getDisplayLanguage()) + "&lang=EN";
            Ion.with(MeteoMaroc.getAppContext()).load(localizedUrl).as(new TypeToken<Forecasts>() {
            }).setCallback(new FutureCallback<Forecasts>() {
                @Override
                public void onCompleted(Exception exception, Forecasts result) {
                    // On a failed request the callback returns without showing anything, so the
                    // tile keeps its empty chart and placeholder list.
                    if (exception != null) {
                        return;
                    }
                    // Each downloaded entry is parsed and shown in turn, so with several entries
                    // the last one parsed is what stays on screen.
                    for (Forecast entry : result.getForecasts()) {
                        WeatherRepository weatherRepository = (WeatherRepository) ServiceLocator.getService(WeatherRepository.class.getName());
                        showForecast(weatherRepository.parseForecast(entry));
                    }
                }
            });
        }

        return rootView;
    }


    @Override
    public String getTitle() {
        // Title text comes from a string resource, unlike the ad tile, which has an empty title.
        return getString(R.string.hour_by_hour_widget_name);
    }

    /**
     * Runs only while added, and does nothing for an empty list, so the sort below always has
     * at least one element.
     */
    private void showForecast(CityWeather forecast) {
        if (isAdded()) {
            AppSettings config = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());

            List<ForecastEntry> hourlyForecasts = forecast.getForecasts();
            int size = hourlyForecasts.size();
            if (size > 0) {
                // values and prefixes are filled with 0 and empty strings so the chart gets arrays
                // of the same length as the temperatures. Each label is the temperature truncated
                // toward zero, e.g. 12.7 gives "12" and -3.6 gives "-3".
                float[] values = new float[size];
                String[] prefixes = new String[size];
                float[] temperatures = new float[size];
                String[] subTexts = new String[size];
                for (int n = 0; n < size; n++) {
                    values[n] = 0;
                    prefixes[n] = "";
                    temperatures[n] = hourlyForecasts.get(n).getTemperature();
                    subTexts[n] = String.valueOf((int) temperatures[n]);
                }

                // Both sorted copies give the same minimum at index 0 and maximum at the last
                // index. The chart receives the range as max minus min and the base as the min;
                // e.g. temperatures 10, 14, 12 give range 4 and base 10.
                float[] temps2 = temperatures.clone();
                Arrays.sort(temps2);
                float yTopScale2 = temps2[0];
                float yBottomScale2 = temps2[temps2.length - 1];

                float[] sortedTemperatures = temperatures.clone();
                Arrays.sort(sortedTemperatures);
                float yTopScale = sortedTemperatures[0];
                float yBottomScale = sortedTemperatures[sortedTemperatures.length - 1];

                // The forecast must be stored before notifyDataSetChanged, because getItemCount
                // and bindHourlyItem read currentForecast.
                currentForecast = forecast;
                // Example with periods DAY, DAY, NIGHT, NIGHT, DAY: sunset is 2 and sunrise is 4.
                // Sunrise comes later, so it becomes 5, and the list reads hour, hour, sunset,
                // hour, hour, sunrise, hour. When both are 0 (no transitions found), the tie goes
                // to sunset, which becomes 1.
                sunsetIndex = findSunsetIndex(forecast);
                sunriseIndex = findSunriseIndex(forecast);
                // one extra list slot for whichever sun item comes later
                if (Math.max(sunsetIndex, sunriseIndex) == sunsetIndex) {
                    sunsetIndex++;
                } else {
                    sunriseIndex++;
                }
                // The sun positions passed here are list positions, which already count the extra
                // sun items.
                hourlyChart.setData(temperatures, values, subTexts, prefixes, yBottomScale2 - yTopScale, yTopScale, true, true, sunsetIndex, sunriseIndex);
                adapter.notifyDataSetChanged();
                // The animation is started only after the new data is set, so it plays over the
                // current series.
                hourlyChart.playChartAnimation();
            }
        }
    }

    /**
     * Returns the index of the first DAY entry that directly follows a NIGHT entry, e.g. 3 for
     * NIGHT, NIGHT, NIGHT, DAY. It returns 0 for a null forecast, for fewer than two entries or
     * when no such change exists. The loop stops at size minus 1 so that n + 1 stays in range.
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
     * Mirror of findSunriseIndex: returns the index of the first NIGHT entry that directly follows
     * a DAY entry, or 0 when there is none.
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
     * These starting positions are used by the adapter until showForecast replaces them, while the
     * list still shows its 27 placeholder items.
     */
    int sunriseIndex = 5;
    int sunsetIndex = 15;
    int pageIndex = 0;
    String cityName;
    int cityId;
    HourlyAdapter adapter;
    private View rootView;
    CityWeather currentForecast;
    AdvancedHourlyChartView hourlyChart;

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


    class HourlyScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The chart is translated by the negative horizontal scroll offset, e.g. after the
            // list scrolls 120 px to the left the chart is drawn shifted by -120 px.
            hourlyChart.setDrawTranslateX(-recyclerView.computeHorizontalScrollOffset());
        }
    }

    class HourlyAdapter extends RecyclerView.Adapter<HourlyViewHolder> {

        @Override
        public HourlyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHourlyViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(HourlyViewHolder hourlyViewHolder, int position) {
            bindHourlyItem(hourlyViewHolder, position);
        }

        /**
         * Before any forecast is shown, the list has 27 placeholder items; afterwards it has one
         * item per forecast entry plus the sunrise and sunset items.
         */
        @Override
        public int getItemCount() {
            if (currentForecast != null) {
                return currentForecast.getForecasts().size() + 2;
            }
            return 27;
        }

        /**
         * Type 1 is the sunrise item, type 2 the sunset item and type 0 an hour item. After
         * showForecast the two indices always differ, because exactly one of them is incremented.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == sunriseIndex) {
                return 1;
            } else if (position == sunsetIndex) {
                return 2;
            }
            return 0;
        }

        /**
         * Both sun types share one layout and differ only in background; hour items use their own
         * layout.
         */
        public HourlyViewHolder createHourlyViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.hourly_sunsetrise_item, parent, false);
                view.setBackgroundResource(R.drawable.colored_rectangle_sunrise);
                return new HourlyViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.hourly_sunsetrise_item, parent, false);
                view.setBackgroundResource(R.drawable.colored_rectangle_sunset);
                return new HourlyViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.weather_forecast_hourlyhourly_item, parent, false);
                return new HourlyViewHolder(view);
            }
        }

        /**
         * Before a forecast exists, sun items get only their icon and label, and hour items are
         * left unbound.
         */
        public void bindHourlyItem(HourlyViewHolder hourlyViewHolder, int position) {
            AppSettings config = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
            if (getItemViewType(position) == 1) {
                hourlyViewHolder.sunIcon.setImageResource(R.drawable.sunriseicon);
                hourlyViewHolder.labelText.setText(getString(R.string.sunrise_string));
                if (currentForecast != null) {
                    hourlyViewHolder.hourText.setText(currentForecast.getSunrise());
                }
            } else if (getItemViewType(position) == 2) {
                hourlyViewHolder.sunIcon.setImageResource(R.drawable.sunseticon);
                hourlyViewHolder.labelText.setText(getString(R.string.sunset_string));
                if (currentForecast != null) {
                    hourlyViewHolder.hourText.setText(currentForecast.getSunset());
                }
            } else {
                if (currentForecast != null) {
                    // positions after the sunrise/sunset items are shifted by one per item
                    if (position < Math.min(sunriseIndex, sunsetIndex)) {
                        // The icon uses its day variant for every period except NIGHT. The hour is
                        // zero-padded to two digits, e.g. 7 becomes "07:00".
                        hourlyViewHolder.conditionIcon.setImageResource(WeatherUtils.getWeatherIconResource(currentForecast.getForecasts().get(position).getCondition(), currentForecast.getForecasts().get(position).getPeriod() != DayPeriod.NIGHT));
                        hourlyViewHolder.dayText.setText(String.format("%02d", currentForecast.getForecasts().get(position).getHour()) + ":00");
                        hourlyViewHolder.conditionText.setText(String.valueOf(currentForecast.getForecasts().get(position).getCondition()));
                    } else if ((position > Math.min(sunriseIndex, sunsetIndex)) && (position < Math.max(sunriseIndex, sunsetIndex))) {
                        hourlyViewHolder.conditionIcon.setImageResource(WeatherUtils.getWeatherIconResource(currentForecast.getForecasts().get(position - 1).getCondition(), currentForecast.getForecasts().get(position - 1).getPeriod() != DayPeriod.NIGHT));
                        hourlyViewHolder.dayText.setText(String.format("%02d", currentForecast.getForecasts().get(position - 1).getHour()) + ":00");
                        hourlyViewHolder.conditionText.setText(String.valueOf(currentForecast.getForecasts().get(position - 1).getCondition()));
                    } else if ((position > Math.max(sunriseIndex, sunsetIndex))) {
                        hourlyViewHolder.conditionIcon.setImageResource(WeatherUtils.getWeatherIconResource(currentForecast.getForecasts().get(position - 2).getCondition(), currentForecast.getForecasts().get(position - 2).getPeriod() != DayPeriod.NIGHT));
                        hourlyViewHolder.dayText.setText(String.format("%02d", currentForecast.getForecasts().get(position - 2).getHour()) + ":00");
                        hourlyViewHolder.conditionText.setText(String.valueOf(currentForecast.getForecasts().get(position - 2).getCondition()));
                    }
                }
            }
        }

    }

    /**
     * One holder class serves both layouts; lookups for ids that the inflated layout lacks return
     * null, and binding touches only the fields that belong to the matching item type.
     */
    class HourlyViewHolder extends RecyclerView.ViewHolder {

        ImageView conditionIcon;
        TextView dayText;
        TextView conditionText;

        ImageView sunIcon;
        TextView hourText;
        TextView labelText;

        public HourlyViewHolder(View itemView) {
            super(itemView);
            conditionIcon = (ImageView) itemView.findViewById(R.id.conditionIv);
            dayText = (TextView) itemView.findViewById(R.id.dayTv);
            conditionText = (TextView) itemView.findViewById(R.id.conditiontext);

            sunIcon = (ImageView) itemView.findViewById(R.id.icon);
            hourText = (TextView) itemView.findViewById(R.id.hour);
            labelText = (TextView) itemView.findViewById(R.id.text);
        }
    }

}
