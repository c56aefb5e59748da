/*
 * Builds and caches CityWeather objects from parsed Forecast feeds, keyed by city id.
 * parseForecast fills a city's flat hourly list, while parseForecastByDay groups entries by hour
 * into one DayForecast per day. Both methods create the city the first time its id appears and
 * register it through putCity. putCity tells every CityListener, and addListener replays the
 * stored cities, so a listener sees each city whether it registers before or after parsing.
 */
package com.apps.weather2;

import com.apps.managers.Cd;
import com.apps.managers.Datum;
import com.apps.managers.Forecast;
import com.apps.managers.MapData;
import com.apps.util.WeatherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeatherRepository implements WeatherProvider
{
    private Map<Integer,CityWeather> cities = new HashMap<Integer,CityWeather>();
    private ArrayList<CityListener> listeners = new ArrayList<CityListener>();
    private HashMap<String, MapData> mapDataByKey = new HashMap<String, MapData>();
    
	/**
	 * Replaces the city's flat forecast list with the hourly entries.
	 */
	public CityWeather parseForecast(Forecast forecast) 
	{
    	CityWeather cw = cities.get(forecast.getCityid());
    	// Position, coordinates and GMT offset are set only when the city is first created. Any of
    	// the parse calls throws NumberFormatException on a malformed string.
    	if (cw == null)
    	{
    		cw = new CityWeatherImpl();
    		cw.setName(forecast.getName());
    		cw.setCityId(forecast.getCityid());
    		cw.setX(Float.parseFloat(forecast.getX()));
    		cw.setY(Float.parseFloat(forecast.getY()));
    		cw.setLatitude(Double.parseDouble(forecast.getLatitude()));
    		cw.setLongitude(Double.parseDouble(forecast.getLongitude()));
    		cw.setGmtOffset(forecast.getGmtlag());
    		// putCity notifies listeners here, before any forecast entry is added, so a listener
    		// first sees this city with an empty list.
    		putCity(cw.getCityId(), cw);
    		
    	}
    	// Clearing the list on each call means a new feed replaces the earlier entries instead of
    	// adding to them; day forecasts set by parseForecastByDay are untouched.
    	cw.getForecasts().clear();
    	
    	for (Datum d: forecast.getData())
        {
        	// Each day overwrites these, so only the last Datum's values remain.
        	cw.setSunrise(d.getSunrise());
        	cw.setSunset(d.getSunset());
        	for (Cd c: d.getCds())
    		{

    			
    			ForecastEntry entry = new ForecastEntry();
    			entry.setCondition(WeatherUtils.parseWeatherCondition(c.getCd()));
    			// Every numeric field goes through parseInt or parseFloat, so one malformed value
    			// throws NumberFormatException and leaves the list holding only the entries added
    			// before it.
    			entry.setTemperature(Integer.parseInt(c.getTp()));
    			entry.setDay(d.getDay());
    			entry.setHumidity(Integer.parseInt(c.getHm()));
    			entry.setWindSpeed(Integer.parseInt(c.getSp()));
    			entry.setWindDirection(WeatherUtils.windDirectionFromDegrees(Integer.parseInt(c.getDir())));
    			entry.setPressure(Integer.parseInt(c.getP()));
    			entry.setPrecipitation(Float.parseFloat(c.getQpf()));
    			entry.setVisibility(Integer.parseInt(c.getSm()));
    			
    			// The period comes from the condition code text: a code containing lower-case
    			// night is marked NIGHT, and anything else, including "Night", is marked DAY.
    			if (c.getCd().contains("night"))
    			{
					entry.setPeriod(DayPeriod.NIGHT);
    			}
    			else
    			{
    				entry.setPeriod(DayPeriod.DAY);
    			}
    			
    			entry.setHour(Integer.parseInt(c.getHr()));
    			
    			// This is the same object as cw, since putCity stored it under this id.
    			getCity(forecast.getCityid()).addForecast(entry);
    		}
        }
    	
		return cw;
	}
	
	public CityWeather parseForecastByDay(Forecast forecast) 
	{
    	CityWeather cw = cities.get(forecast.getCityid());
    	if (cw == null)
    	{
    		cw = new CityWeatherImpl();
    		cw.setName(forecast.getName());
    		cw.setCityId(forecast.getCityid());
    		cw.setX(Float.parseFloat(forecast.getX()));
    		cw.setY(Float.parseFloat(forecast.getY()));
    		cw.setLatitude(Double.parseDouble(forecast.getLatitude()));
    		cw.setLongitude(Double.parseDouble(forecast.getLongitude()));
    		cw.setGmtOffset(forecast.getGmtlag());
    		putCity(cw.getCityId(), cw);
    	}
    	
    	// Unlike parseForecast, this neither clears nor adds to the flat list; it only builds
    	// DayForecast objects.
    	for (Datum d: forecast.getData())
        {
        	DayForecast df = new DayForecast();
        	df.setSunrise(d.getSunrise());
        	df.setSunset(d.getSunset());
        	
        	for (Cd c: d.getCds())
    		{
    			
    			ForecastEntry entry = new ForecastEntry();
    			entry.setCondition(WeatherUtils.parseWeatherCondition(c.getCd()));
    			entry.setTemperature(Integer.parseInt(c.getTp()));
    			entry.setDay(d.getDay());
    			entry.setHumidity(Integer.parseInt(c.getHm()));
    			entry.setWindSpeed(Integer.parseInt(c.getSp()));
    			entry.setWindDirection(WeatherUtils.windDirectionFromDegrees(Integer.parseInt(c.getDir())));
    			entry.setPressure(Integer.parseInt(c.getP()));
    			// Unlike parseForecast, visibility and hour are not set on these entries.
    			entry.setPrecipitation(Float.parseFloat(c.getQpf()));
    			
    			
    			
    			String hour = c.getHr();
    			// Only hours 06, 12, 18 and 00 are kept, as morning, noon, evening and night. Any
    			// other hour, such as 03 or 6 without its zero, is parsed and then dropped, so its
    			// malformed numbers still throw. A second entry with the same hour in one Datum
    			// replaces the first.
    			if (hour.equalsIgnoreCase("06"))
    			{
    				entry.setPeriod(DayPeriod.MORNING);
    				df.setPeriod(DayPeriod.MORNING, entry);
    			}
    			else if (hour.equalsIgnoreCase("00"))
    			{
    				entry.setPeriod(DayPeriod.NIGHT);
    				df.setPeriod(DayPeriod.NIGHT, entry);
    			}
    			else if (hour.equalsIgnoreCase("18"))
    			{
    				entry.setPeriod(DayPeriod.EVENING);
    				df.setPeriod(DayPeriod.EVENING, entry);
    			}
    			else if (hour.equalsIgnoreCase("12"))
    			{
    				entry.setPeriod(DayPeriod.NOON);
    				df.setPeriod(DayPeriod.NOON, entry);
    	    	}
    			
    		}
        	// The Datum day becomes the DaySlot and its date becomes the key; a period with no
        	// matching hour stays null in the stored DayForecast.
        	getCity(forecast.getCityid()).setDayForecast(d.getDay(), d.getDate(), df);
        }
    	
		return cw;
	}
	
	public void putCity(int cityId, CityWeather city)
	{
		// Storing a city under an id that is already present replaces the old object and still
		// notifies listeners, which run on the caller's thread in the order they were added.
		cities.put(cityId, city);
		for (CityListener listener:listeners)
		{
			listener.onCityChanged(city);
		}
	}
	
	@Override
	public CityWeather getCity(int cityId) {
		return cities.get(cityId);
	}
	
	public void addListener(CityListener listener)
	{
		listeners.add(listener);
		
		// The new listener is told about every stored city right away, in HashMap order rather
		// than by id; a listener added twice gets each later notification twice.
		for (CityWeather cw:cities.values())
		{
			listener.onCityChanged(cw);
		}
	}

}
