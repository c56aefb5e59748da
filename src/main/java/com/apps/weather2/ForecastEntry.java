/*
 * Holds the values for one forecast slot in fields filled by setters, plus a few derived readings:
 * a compass bearing from the wind direction, the rain chance as a whole percent, precipitation and
 * alert flags, and night or day from the period. clone() gives a shallow copy.
 */
package com.apps.weather2;

public class ForecastEntry implements Cloneable {

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}


	private String label;
	private int temperature = 0;
	/**
	 * Starts at 15 while temperature starts at 0, so an entry whose feels-like value is never set
	 * reports 15.
	 */
	private int feelsLike = 15;
	/**
	 * Defaults to NORTH, so getWindDegrees() gives 0 until a direction is set.
	 */
	private WindDirection windDirection = WindDirection.NORTH;
	private int windSpeed = 0;
	private WeatherCondition condition;
	private int visibility = 0;
	private boolean selected = false;
	private boolean primary = false;
	private String note = "";
	private int slotIndex;

	public int getSlotIndex() {
		return slotIndex;
	}

	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}


	public float getPrecipitation() {
		return precipitation;
	}

	public void setPrecipitation(float precipitation) {
		this.precipitation = precipitation;
	}

	private DayPeriod period;
	private float precipitation =0F;
	public DayPeriod getPeriod() {
		return period;
	}

	public void setPeriod(DayPeriod period) {
		this.period = period;
	}


	public ForecastEntry() {
		super();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getFeelsLike() {
		return feelsLike;
	}

	public void setFeelsLike(int feelsLike) {
		this.feelsLike = feelsLike;
	}

	public WindDirection getWindDirection() {
		return windDirection;
	}

	public int getWindDegrees() {
		// Maps the eight directions to bearings in 45-degree steps clockwise from north, so
		// SOUTH_WEST gives 225. windDirection must not be null, because a switch on null throws
		// NullPointerException.
		switch (windDirection) {
		case NORTH:
			return 0;

		case EAST:
			return 90;

		case WEST:
			return 270;

		case SOUTH:
			return 180;

		case NORTH_EAST:
			return 45;

		case NORTH_WEST:
			return 315;

		case SOUTH_EAST:
			return 135;

		case SOUTH_WEST:
			return 225;

		}

		// Reached only for a constant that is not listed above.
		return 0;
	}

	public void setWindDirection(WindDirection windDirection) {
		this.windDirection = windDirection;
	}

	public int getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(int windSpeed) {
		this.windSpeed = windSpeed;
	}

	public WeatherCondition getCondition() {
		return condition;
	}

	public void setCondition(WeatherCondition condition) {
		this.condition = condition;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	@Override
	protected Object clone() {
		Object c = null;
		try {
			// Object.clone copies the fields one by one, so condition, period and strings are
			// shared with the copy. Because the class implements Cloneable the catch does not run,
			// and the result is not null.
			c = super.clone();
		} catch (CloneNotSupportedException e) {

			e.printStackTrace();
		}
		return c;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	private int cloudCover=0;

	private String day;
	private int humidity = 0;
	private int pressure = 0;
	private int hour = 0;
	private float precipitationAmount = 0F;
	private boolean windAlert = false;
	private boolean floodAlert = false;

	public void setDay(String day) {
		this.day = day;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public void setPressure(int pressure) {
		this.pressure = pressure;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	/**
	 * The chance of precipitation in percent, kept in the precipitation value.
	 */
	public int getPrecipitationProbability() {
		// The cast drops the fraction, so 37.9 becomes 37.
		return (int) precipitation;
	}

	/**
	 * Returns the same value as getPrecipitationProbability(), as does getPrecipChance().
	 */
	public int getPrecipitationChance() {
		return getPrecipitationProbability();
	}

	public int getPrecipChance() {
		return getPrecipitationProbability();
	}

	public float getRainAmount() {
		return precipitationAmount;
	}

	public void setPrecipitationAmount(float precipitationAmount) {
		this.precipitationAmount = precipitationAmount;
	}

	/**
	 * Based on the amount, not the chance: an 80 percent chance with an amount of 0 gives false.
	 */
	public boolean hasPrecip() {
		return precipitationAmount > 0;
	}

	public void setWindAlert(boolean windAlert) {
		this.windAlert = windAlert;
	}

	public void setFloodAlert(boolean floodAlert) {
		this.floodAlert = floodAlert;
	}

	/**
	 * True when either the wind flag or the flood flag is set.
	 */
	public boolean hasAlert() {
		return windAlert || floodAlert;
	}

	/**
	 * A null period counts as daytime, since NIGHT.equals(null) is false.
	 */
	public boolean isNight() {
		return DayPeriod.NIGHT.equals(period);
	}

	public boolean isDaytime() {
		return !isNight();
	}
}
