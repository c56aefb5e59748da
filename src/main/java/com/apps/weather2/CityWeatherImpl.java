/*
 * Keeps one city's weather. WeatherRepository fills its flat list of hourly entries, and
 * setDayForecast writes each DayForecast into two maps, one keyed by DaySlot and one by date
 * string. Name and coordinates are held in a LocationInfo. Observers are called back as soon as
 * they register. copy returns a shallow clone in which only forecastsBySlot is a new map, while
 * the forecast list, both day forecast maps, the observer list and the LocationInfo stay shared
 * with the original.
 */
package com.apps.weather2;

import com.apps.util.WeatherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityWeatherImpl implements CityWeather, Cloneable 
{
	/**
	 * WeatherRepository.parseForecast clears and refills this list, and getForecasts returns this
	 * same list, so callers see the live data and can change it.
	 */
	private List<ForecastEntry> forecasts = new ArrayList<ForecastEntry>();
	private DaySlot slot = DaySlot.NONE;
	private int visibility = 0;
	private int pressure = 1015;
	private String sunset = "";
	private ArrayList<WeatherObserver> observers = new ArrayList<WeatherObserver>();
	private HashMap<DaySlot, ArrayList<ForecastEntry>> forecastsBySlot = new HashMap<DaySlot, ArrayList<ForecastEntry>>();
	/**
	 * Both day maps hold the same DayForecast objects, because setDayForecast puts each one under
	 * its parsed DaySlot and under its date key.
	 */
	private HashMap<DaySlot, DayForecast> dayForecastsBySlot = new HashMap<DaySlot, DayForecast>();
	private HashMap<String, DayForecast> dayForecastsByKey = new HashMap<String, DayForecast>();
	private int cityId;
	/**
	 * Name, screen position and coordinates are passed through to this object, so getName reads
	 * the name from it rather than from a field in this class.
	 */
	private LocationInfo location = new LocationInfo();
	private String country = "";
	private WindDirection windDirection = WindDirection.EAST;
	private int rank;
	private String region = "";
	private int priority;
	private String sunrise = "";
	private int feelsLike = 0;
	private WeatherCondition condition;
	private String summary = "";
	private int gmtOffset = 0;
	
	@Override
	public Object clone()
	{
		return copy();
	}
	
	@Override
	public List<ForecastEntry> getForecasts() {
		return forecasts;
	}
	
	@Override
	public void addForecast(ForecastEntry entry)
	{
		forecasts.add(entry);
	}
	
	
	@Override
	public int getCityId() 
	{
		return cityId;
	}
	
	@Override
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	@Override
	public void setX(float x) {
		location.setX(x);
	}
	
	@Override
	public void setY(float y) {
		location.setY(y);
	}
	
	@Override
	public int setGmtOffset(int offset) 
	{
		this.gmtOffset = offset;
		return offset;
	}
	
	@Override
	public void setSummary(String summary) 
	{
		this.summary = summary;
	}
	
	@Override
	public void setFeelsLike(int feelsLike) 
	{
	   this.feelsLike = feelsLike;
	}
	
	@Override
	public void setVisibility(int visibility) 
	{
		this.visibility = visibility;
	}
	@Override
	public void setPressure(int pressure) 
	{
		this.pressure = pressure;
	}
	
	@Override
	public String getSunrise() 
	{
		return sunrise;
	}
	
	@Override
	public void setSunrise(String sunrise)
	{
		this.sunrise = sunrise;
	}
	
	@Override
	public String getSunset() 
	{
		return sunset;
	}
	
	@Override
	public void setSunset(String sunset)
	{
		this.sunset = sunset;
	}
	
	@Override
	public void setCountry(String country) 
	{
		this.country = country;
	}
	
	@Override
	public void setPriority(int priority) 
	{
		this.priority = priority;
	}
	
	@Override
	public void setCondition(WeatherCondition condition)
	{
      this.condition = condition;
	}

	@Override
	public void addObserver(WeatherObserver observer) 
	{
		observers.add(observer);
		// The new observer is called at once with this city so it can show the current state;
		// ArrayList keeps duplicates, so adding the same observer twice stores it twice.
		observer.onCityUpdated(this);
	}
	
	@Override
	public void removeObserver(WeatherObserver observer)
	{
		// ArrayList.remove drops only the first matching entry, so an observer added twice stays
		// registered once.
		observers.remove(observer);
	}
	
	@Override
	public String getName() {
		return location.getName();
	}

	@Override
	public void setName(String name) {
		location.setName(name);
	}

	public CityWeatherImpl copy() 
	{
		CityWeatherImpl cw = null;
		try 
		{
			// Object.clone copies every field by reference, so lists, maps and the LocationInfo
			// are shared with the original.
			cw = (CityWeatherImpl)super.clone();
		} 
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		// HashMap.clone is itself shallow, so the new slot map still holds the same ArrayList
		// values as the original.
		cw.forecastsBySlot = (HashMap<DaySlot, ArrayList<ForecastEntry>>)forecastsBySlot.clone();
		return cw;
	}

	@Override
	public ForecastEntry getForecast(String string, DayPeriod period) 
	{
		DayForecast df = dayForecastsByKey.get(string);
		// night values are looked up under the following date
		if (period.equals(DayPeriod.NIGHT))
		{
			df = dayForecastsByKey.get(WeatherUtils.nextDate(string));
		}
		
		// The lookup tries the date key first (or the next date for NIGHT), then the DAY_SEVEN
		// slot, then a built default, so df is never null at the return. The returned entry can
		// still be null if that period was never set. For example, a NIGHT request whose next date
		// is missing, while DAY_SEVEN is stored, returns the night entry of DAY_SEVEN.
		if(df == null)
		{
			df = dayForecastsBySlot.get(DaySlot.DAY_SEVEN);
		}
		
		if (df == null)
		{
			df = buildDefaultForecast(string);
		}
		
		return df.getPeriod(period);
	}

	// Fallback forecast with fixed values for all four periods of the day
	private DayForecast buildDefaultForecast(String string) 
	{
		// Each call builds new objects, so a caller that changes a returned default does not alter
		// later defaults, and every entry carries the requested date string as its day.
		DayForecast df = new DayForecast();
		df.setSunset("18:15");
		df.setSunrise("06:07");
		ForecastEntry fe = new ForecastEntry();
		fe.setCondition(WeatherCondition.PARTLY_CLOUDY);
		fe.setPeriod(DayPeriod.MORNING);
		fe.setTemperature(18);
		fe.setDay(string);
		fe.setHumidity(55);
		fe.setWindSpeed(10);
		fe.setWindDirection(WindDirection.NORTH);
		fe.setPressure(0);
		fe.setPrecipitation(0);
		df.setPeriod(DayPeriod.MORNING, fe);
		
		fe = new ForecastEntry();
		fe.setCondition(WeatherCondition.PARTLY_CLOUDY);
		fe.setPeriod(DayPeriod.NOON);
		fe.setTemperature(18);
		fe.setDay(string);
		fe.setHumidity(55);
		fe.setWindSpeed(10);
		fe.setWindDirection(WindDirection.NORTH);
		fe.setPressure(0);
		fe.setPrecipitation(0);
		df.setPeriod(DayPeriod.NOON, fe);
		
		fe = new ForecastEntry();
		fe.setCondition(WeatherCondition.PARTLY_CLOUDY);
		fe.setPeriod(DayPeriod.EVENING);
		fe.setTemperature(18);
		fe.setDay(string);
		fe.setHumidity(55);
		fe.setWindSpeed(10);
		fe.setWindDirection(WindDirection.NORTH);
		fe.setPressure(0);
		fe.setPrecipitation(0);
		df.setPeriod(DayPeriod.EVENING, fe);
		
		fe = new ForecastEntry();
		fe.setCondition(WeatherCondition.PARTLY_CLOUDY);
		fe.setPeriod(DayPeriod.NIGHT);
		fe.setTemperature(18);
		fe.setDay(string);
		fe.setHumidity(55);
		fe.setWindSpeed(10);
		fe.setWindDirection(WindDirection.NORTH);
		fe.setPressure(0);
		fe.setPrecipitation(0);
		df.setPeriod(DayPeriod.NIGHT, fe);
		
		return df;
	}

	@Override
	public ForecastEntry getForecast(DaySlot day, DayPeriod period) 
	{
		DayForecast df = dayForecastsBySlot.get(day);
		// night values are looked up under the following day
		if (period.equals(DayPeriod.NIGHT))
		{
			df = dayForecastsBySlot.get(WeatherUtils.nextDay(day));
		}
		
		// Unlike the string lookup, this one has no fallback and returns null when the slot (or
		// the following slot for NIGHT) holds no DayForecast.
		if(df == null)
		{
			return null;
		}
		return df.getPeriod(period);
	}

	@Override
	public String getRegion() {
		return region;
	}

	@Override
	public void setRegion(String region) 
	{
		this.region = region;
	}

	@Override
	public void setWindDirection(WindDirection dir) {
		this.windDirection = dir;
	}
	
	@Override
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	@Override
	public void setDayForecast(String sd, String key, DayForecast forecast) 
	{
		
		// The first argument is turned into a DaySlot by WeatherUtils.parseDayCode, and the second
		// is used as the date key unchanged. A later call that repeats only the slot or only the
		// key replaces the entry in that one map, so the two maps can come to hold different
		// objects.
		DaySlot slot = WeatherUtils.parseDayCode(sd);
		dayForecastsBySlot.put(slot, forecast);
		dayForecastsByKey.put(key, forecast);
		
	}
	
	@Override
	public DayForecast getDayForecastByKey(String sd)
	{
		
		// The string is parsed as a day code and looked up in the slot map, not in
		// dayForecastsByKey; only getForecast(String, DayPeriod) reads the key map.
		DaySlot slot = WeatherUtils.parseDayCode(sd);
		return dayForecastsBySlot.get(slot);
		
	}
	
	@Override
	public DayForecast getDayForecast(DaySlot slot)
	{
		return  dayForecastsBySlot.get(slot);
		
	}
	
	@Override
	public void setLatitude(double latitude) {
		location.setLatitude(latitude);
	}
	
	@Override
	public void setLongitude(double longitude) {
		location.setLongitude(longitude);
	}
	
}
