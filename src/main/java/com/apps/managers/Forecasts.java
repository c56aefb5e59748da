package com.apps.managers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson root of the weather data responses: one Forecast per city.
 */
public class Forecasts {

    /**
     * Null when the response lacks "forecasts"; check it before iterating.
     */
    @Expose
    @SerializedName("forecasts")
    private List<Forecast> forecasts = null;

    /**
     * @return The forecasts
     */
    public List<Forecast> getForecasts() {
        return forecasts;
    }
}
