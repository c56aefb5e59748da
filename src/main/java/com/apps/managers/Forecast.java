/*
 * Gson model of one city's forecast: its id, name, grid position, coordinates, offset from GMT and
 * a list of days. Only the id and the GMT offset are numbers; the rest arrive as text.
 */
package com.apps.managers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one city's forecast. Position and coordinates are strings, as sent, and are
 * parsed by the reader.
 */
public class Forecast {

    @Expose
    @SerializedName("cityid")
    private int cityid;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * x and y are kept as the strings sent, with no parsing here.
     */
    @Expose
    @SerializedName("x")
    private String x;
    @Expose
    @SerializedName("y")
    private String y;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    @Expose
    @SerializedName("longitude")
    private String longitude;
    /**
     * Read as an int, so a fractional offset in the JSON would not fit this field.
     */
    @Expose
    @SerializedName("gmtlag")
    private int gmtlag;
    /**
     * Remains null when the response has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data = null;

    public int getCityid() {
        return cityid;
    }

    public String getName() {
        return name;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getGmtlag() {
        return gmtlag;
    }

    public List<Datum> getData() {
        return data;
    }
}
