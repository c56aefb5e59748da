package com.apps.managers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a map response. Field names follow the JSON keys in the annotations.
 */
public class MapData {

    @Expose
    @SerializedName("country")
    private String country;
    /**
     * The int fields stay 0 when their key is absent, so 0 cannot be told apart from a missing
     * value.
     */
    @Expose
    @SerializedName("hour")
    private int hour;
    @Expose
    @SerializedName("morninghour")
    private int morninghour;
    @Expose
    @SerializedName("noonhour")
    private int noonhour;
    @Expose
    @SerializedName("eveninghour")
    private int eveninghour;
    @Expose
    @SerializedName("nighthour")
    private int nighthour;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("icon")
    private String icon;
    /**
     * alertlevel is an int. The title and description that go with it are plain strings.
     */
    @Expose
    @SerializedName("alertlevel")
    private int alertlevel;
    @Expose
    @SerializedName("alertbrieftitle")
    private String alertbrieftitle;
    @Expose
    @SerializedName("alertbriefdescription")
    private String alertbriefdescription;
    @Expose
    @SerializedName("maporientation")
    private String maporientation;
    @Expose
    @SerializedName("mapname")
    private String mapname;
    @Expose
    @SerializedName("resourceurl")
    private String resourceurl;
    /**
     * Stays null, not empty, when the response has no forecasts key, so callers must check before
     * iterating.
     */
    @Expose
    @SerializedName("forecasts")
    private List<Forecast> forecasts = null;

    /**
     * @return The country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @param country The country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @return The hour
     */
    public int getHour() {
        return hour;
    }

    /**
     * @param hour The hour
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * @return The morninghour
     */
    public int getMorninghour() {
        return morninghour;
    }

    /**
     * @param morninghour The morninghour
     */
    public void setMorninghour(int morninghour) {
        this.morninghour = morninghour;
    }

    /**
     * @return The noonhour
     */
    public int getNoonhour() {
        return noonhour;
    }

    /**
     * @param noonhour The noonhour
     */
    public void setNoonhour(int noonhour) {
        this.noonhour = noonhour;
    }

    /**
     * @return The eveninghour
     */
    public int getEveninghour() {
        return eveninghour;
    }

    /**
     * @param eveninghour The eveninghour
     */
    public void setEveninghour(int eveninghour) {
        this.eveninghour = eveninghour;
    }

    /**
     * @return The nighthour
     */
    public int getNighthour() {
        return nighthour;
    }

    /**
     * @param nighthour The nighthour
     */
    public void setNighthour(int nighthour) {
        this.nighthour = nighthour;
    }

    /**
     * @return The date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return The alertlevel
     */
    public int getAlertlevel() {
        return alertlevel;
    }

    /**
     * @param alertlevel The alertlevel
     */
    public void setAlertlevel(int alertlevel) {
        this.alertlevel = alertlevel;
    }

    /**
     * @return The alertbrieftitle
     */
    public String getAlertbrieftitle() {
        return alertbrieftitle;
    }

    /**
     * @param alertbrieftitle The alertbrieftitle
     */
    public void setAlertbrieftitle(String alertbrieftitle) {
        this.alertbrieftitle = alertbrieftitle;
    }

    /**
     * @return The alertbriefdescription
     */
    public String getAlertbriefdescription() {
        return alertbriefdescription;
    }

    /**
     * @param alertbriefdescription The alertbriefdescription
     */
    public void setAlertbriefdescription(String alertbriefdescription) {
        this.alertbriefdescription = alertbriefdescription;
    }

    /**
     * @return The maporientation
     */
    public String getMaporientation() {
        return maporientation;
    }

    /**
     * @param maporientation The maporientation
     */
    public void setMaporientation(String maporientation) {
        this.maporientation = maporientation;
    }

    /**
     * @return The mapname
     */
    public String getMapname() {
        return mapname;
    }

    /**
     * @param mapname The mapname
     */
    public void setMapname(String mapname) {
        this.mapname = mapname;
    }

    /**
     * @return The resourceurl
     */
    public String getResourceurl() {
        return resourceurl;
    }

    /**
     * @param resourceurl The resourceurl
     */
    public void setResourceurl(String resourceurl) {
        this.resourceurl = resourceurl;
    }

    /**
     * @return The forecasts
     */
    public List<Forecast> getForecasts() {
        return forecasts;
    }

    /**
     * @param forecasts The forecasts
     */
    public void setForecasts(List<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

}
