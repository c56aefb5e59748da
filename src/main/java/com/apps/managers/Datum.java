/*
 * Gson model of one forecast day: its label, date, sunrise and sunset strings, and a list of Cd
 * entries. Fields carry @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation still
 * reads them.
 */
package com.apps.managers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one forecast day ("DAY1".."DAY7", date yyyy-MM-dd, times HH:mm) with its entries.
 */
public class Datum {

    @Expose
    @SerializedName("day")
    private String day;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("sunrise")
    private String sunrise;
    @Expose
    @SerializedName("sunset")
    private String sunset;
    /**
     * Remains null when the response has no "cds" key, so readers must check before looping.
     */
    @Expose
    @SerializedName("cds")
    private List<Cd> cds = null;

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public List<Cd> getCds() {
        return cds;
    }
}
