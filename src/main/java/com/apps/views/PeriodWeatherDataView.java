/*
 * Draws one weather tile for a day period: the period name, then, depending on the settings'
 * forecast view, the temperature with layered condition icons, a wind panel, or an umbrella
 * showing the chance of precipitation. The view registers as an observer of a CityWeather model
 * and as the settings' refreshable. On each update or refresh it copies the matching forecast
 * entry, when one exists, into fields, then resets its visibility from isShown. draw only reads
 * those fields. While the settings report data loaded, draw schedules its own redraws, and
 * animateFrame advances shared counters that shift the rain, snow and cloud overlays and time the
 * storm flash.
 */
package com.apps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AppSettings;
import com.apps.weather2.CityWeather;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.ForecastEntry;
import com.apps.weather2.Refreshable;
import com.apps.weather2.Season;
import com.apps.weather2.TemperatureUnit;
import com.apps.weather2.WeatherCondition;
import com.apps.weather2.WeatherManager;
import com.apps.weather2.WeatherObserver;
import com.seltevex.englandweather.R;

public class PeriodWeatherDataView extends LinearLayout implements View.OnClickListener, Refreshable, WeatherObserver {

    private DayPeriod period = DayPeriod.NOON;
    private AppSettings settings;
    private String region = "national";
    /**
     * One of "day1".."day7" (or "current"); dayFromKey turns it back into a DaySlot for forecast
     * lookups and the day-seven night rule in isShown.
     */
    private String dayKey = "";
    private String cityName = "";
    /**
     * Alpha of the rain and snow drops: animateFrame lowers it by 25 per frame down to 0, and it
     * returns to 255 when animOffset wraps or the animation resets.
     */
    private int alpha = 255;
    /**
     * Alpha of the moving cloud overlays, raised or lowered by 25 per frame according to fadingOut
     * and kept within 0 to 255.
     */
    private int fadeAlpha = 0;
    
    private int precipChance = 0;
    private String label = "";    
    private WeatherCondition sky = WeatherCondition.PARTLY_CLOUDY;
    private Typeface font;
    private int humidity = 50;
    private boolean hasAlert = false;
    private boolean hasPrecip = false;
    Bitmap bulletBitmap;
    /**
     * Drawn as Celsius; draw converts it with celsiusToFahrenheit when the unit setting is F.
     */
    private int temperature = 25;
    private int morningTemperature = 18;
    /**
     * Vertical shift of the drops and horizontal shift of the cloud overlays, moved by
     * animateFrame between -1.5 and just above 8.
     */
    private float animOffset = -0f;
    /**
     * Timer for the cloud fade; reaching 9 switches fadeAlpha from rising to falling, and passing
     * 15 restarts the fade.
     */
    private float animPhase = -1.5f;
    /**
     * Time of the last animation step, so animateFrame advances the counters at most once per 100
     * ms however often draw runs.
     */
    private long lastFrameTime = 0;
    private boolean fadingOut = false;
    private int width = 100;
    private int pixelHeight = 50;
    private int offsetCount = 0;
    private int stepCount = 3;
    private int columnWidth = width / 7;
    private int color = Color.BLUE;
    private float rainAmount = 0;
    /**
     * Milliseconds since stormStart, set in animateFrame and read by draw to choose between the
     * dark cloud and the white flash.
     */
    private long stormElapsed = 0;
    /**
     * 0 means no storm cycle is running; the next animateFrame starts one at the current time.
     */
    private long stormStart = 0;   
    private CityWeather model;
    private float density = 0;
    private WindArrowView windPanel;
    /**
     * Set by setDay, but draw overwrites it with the period name before drawing.
     */
    private String dayLabel = "";


    public PeriodWeatherDataView(Context context) {
        super(context);
        initialize();
    }

    public PeriodWeatherDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    public PeriodWeatherDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
    
    /**
     * Shared by all constructors. It loads the font asset, resolves settings through
     * ServiceLocator under WeatherManager's class name, and starts on "day1" with a wind panel for
     * DAY_ONE. It then registers this view with settings, so refresh runs when settings trigger
     * it.
     */
    private void initialize(){
    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    font = Typeface.createFromAsset(getContext().getAssets(), "RobotoR.ttf");
    settings = (AppSettings)ServiceLocator.INSTANCE.resolve(WeatherManager.class.getName());
    dayKey = "day1";
    this.setBackgroundResource(R.drawable.blue951);
    windPanel = new WindArrowView(this.getContext(), dayFromKey(dayKey));
    density = this.getResources().getDisplayMetrics().density;
    if (region==null){
        region = "national";
    }
    settings.setRefreshable(this);
    }

    
     /**
      * Hands the model to the wind panel too and subscribes this view, so later changes arrive
      * through onCityUpdated. Visibility is set at once from isShown: VISIBLE or GONE, never
      * INVISIBLE.
      */
     public void setModel(CityWeather model) {
         this.model = model;
         this.windPanel.setModel(model);
         this.model.addObserver(this);    
         if (this.isShown()){
             this.setVisibility(View.VISIBLE);
         }else{
             this.setVisibility(View.GONE);
         }
         
     }    


@Override
public void onCityUpdated(CityWeather model) {
    if (model != null){       
             // The day entry is looked up by the date WeatherUtils derives from the day slot and
             // settings. If no entry exists, every field keeps its earlier value and the tile
             // redraws stale data.
             ForecastEntry entry = model.getForecast(WeatherUtils.getForecastDate(dayFromKey(dayKey), settings), period);
             if (entry != null){
                 sky = entry.getCondition();
                 temperature = entry.getTemperature();
                 precipChance = entry.getPrecipChance();
                 rainAmount = entry.getRainAmount();
                 humidity = entry.getHumidity();
                 // The morning entry is looked up by the day slot itself, not through
                 // getForecastDate.
                 ForecastEntry morningEntry = model.getForecast(dayFromKey(dayKey), DayPeriod.MORNING);
                 if (morningEntry != null){
                 morningTemperature = morningEntry.getTemperature();
                 }
                 hasPrecip = entry.hasPrecip();
                 hasAlert = entry.hasAlert();
             }
            if (this.isShown()){
                this.setVisibility(View.VISIBLE);
            }else{
                this.setVisibility(View.GONE);
            } 
             this.drawableStateChanged();                            
        }
}
    

/**
 * Overrides View.isShown, so visibility decisions here depend on the settings and day, not on the
 * parent chain. It returns false whenever settings are enabled or cached, otherwise false only for
 * the seventh day's night tile.
 */
@Override
public boolean isShown(){
    if (settings.isEnabled() ||  settings.isCached()){
        return false;
    } 
    else if (this.dayFromKey(this.dayKey).equals(DaySlot.DAY_SEVEN) && this.period.equals(DayPeriod.NIGHT)){
        // the seventh day has no night forecast
        return false;
    }
    else{
        return true;
    }    
}
  
  /**
   * With no model yet, onCityUpdated does nothing and only the redraw is posted; postInvalidate
   * allows this to run off the UI thread.
   */
  @Override
  public void refresh() {    
      this.onCityUpdated(this.model);
      this.postInvalidate();
  }
  
  public String getCityName(){
      return cityName;
  }


  @Override
  public void onClick(View view) {
       
  }

    public void setPeriod(DayPeriod period) {
      this.period = period;
      this.windPanel.setPeriod(period);
    }
  
    /**
     * Does nothing to dayKey or dayLabel for NONE, but still passes NONE to the wind panel. The
     * day label must have at least three characters for substring(0, 3): "Monday" becomes "MON"
     * before the short-name lookup. CURRENT and DAY_ONE both map to "day1".
     */
    public void setDay(DaySlot day) {
        if (!day.equals(DaySlot.NONE)){
            dayLabel = WeatherUtils.getShortDayName(WeatherUtils.getDayLabel(day, settings.getStartDate()).substring(0, 3).toUpperCase(), this.getResources());
            switch(day){
              case DAY_ONE : dayKey = "day1";
              case CURRENT : dayKey = "day1";
                  break;
              case DAY_TWO : dayKey = "day2";
                  break;
              case DAY_THREE : dayKey = "day3";
                  break;
              case DAY_FOUR : dayKey = "day4";
              break;
              case DAY_FIVE : dayKey = "day5";
                  break;
              case DAY_SIX : dayKey = "day6";
                  break;
              case DAY_SEVEN : dayKey = "day7";
              break;
              default : break;
          }
        }
        this.windPanel.setDay(day);
    }  
    
  
  /**
   * The inverse of the keys setDay stores; any other string gives NONE. Because setDay stores
   * "day1" for CURRENT, a view set to CURRENT looks up DAY_ONE here.
   */
  private DaySlot dayFromKey(String key){
      if (key.equals("current")){
          return DaySlot.CURRENT;
      }
      if (key.equals("day1")){
          return DaySlot.DAY_ONE;
      }
      if (key.equals("day2")){
          return DaySlot.DAY_TWO;
      }
      if (key.equals("day3")){
          return DaySlot.DAY_THREE;
      }
      if (key.equals("day4")){
          return DaySlot.DAY_FOUR;
      }
      if (key.equals("day5")){
          return DaySlot.DAY_FIVE;
      }
      if (key.equals("day6")){
          return DaySlot.DAY_SIX;
      }
      if (key.equals("day7")){
          return DaySlot.DAY_SEVEN;
      }
      return DaySlot.NONE;      
  }

  public CityWeather getModel() {
      return this.model;
  }
   
  @Override
  public void draw(Canvas canvas) {
      super.draw(canvas);
      Paint paint = new Paint();
      
      // Chooses the tile content: the condition view, WIND or POP. Any other value draws only the
      // period label.
      DetailType type = this.settings.getForecastView();
      paint.setTextSize(15f * density);
      paint.setColor(Color.WHITE);
      paint.setAntiAlias(true);
      paint.setTypeface(font);
      // Reassigned on every draw, so the text at the top left is always the period name.
      dayLabel = WeatherUtils.getDayPeriodName(period, this.getContext());
      canvas.drawText(dayLabel, this.getWidth() * 0.2f, this.getHeight() * .2f, paint ); 
      paint.setColor(Color.WHITE);
      paint.setTextSize(15f * density);
      paint.setStrokeWidth(.8f);
      
     
      if (type.equals(DetailType.WEATHER_CONDITION) || type.equals(DetailType.WEATHER_CONDITION)){     
      boolean fahrenheit = settings.getTemperatureUnit().equals(TemperatureUnit.F);
      if (fahrenheit) {
          paint.setTextSize(15f * density);
          paint.setStrokeWidth(1.3f);   
          paint.setColor(Color.rgb(255, 255, 255));
              // The Fahrenheit text starts a little further left than the Celsius text (0.35
              // against 0.38 of the width), at the same height.
              canvas.drawText(String.valueOf(WeatherUtils.celsiusToFahrenheit(temperature)) + "°", this.getWidth() * 0.35f, this.getHeight() * .83f, paint);
              }
          else{
              paint.setTextSize(15f * density);
              paint.setColor(Color.rgb(0, 0, 153));
              paint.setTextSize(15f * density);
              paint.setStrokeWidth(1.3f);
              paint.setColor(Color.rgb(255, 255, 255));
              canvas.drawText(String.valueOf(temperature)  + "°", this.getWidth() * 0.38f, this.getHeight() * .83f, paint);
      }
  
      Bitmap sunOrMoonBitmap = BitmapCache.loadBitmap(R.drawable.clearsun);
      
      // The moon replaces the sun at night, and in the evening during winter. It is the clear moon
      // for clear or partly cloudy skies, otherwise the clearmoon44 bitmap.
      boolean moon = period.equals(DayPeriod.NIGHT) || (period.equals(DayPeriod.EVENING) && settings.getSeason().equals(Season.WINTER));
      if (moon){
              if (sky.equals(WeatherCondition.PARTLY_CLOUDY) || sky.equals(WeatherCondition.CLEAR)){
                  sunOrMoonBitmap = BitmapCache.loadBitmap(R.drawable.clearmoon);
              }
              else{              
                  sunOrMoonBitmap = BitmapCache.loadBitmap(R.drawable.clearmoon44);
              }                
      }
      
      // Icons are drawn relative to a quarter of the view's width and height, until the restore
      // below.
      canvas.save();
      canvas.translate(this.getWidth() / 4, this.getHeight() / 4);                                  
      bulletBitmap = BitmapCache.loadBitmap(R.drawable.bulletblue);   
      
      // Without a moon, any sky other than clear or partly cloudy goes back to the sun bitmap.
      if (!moon && !sky.equals(WeatherCondition.PARTLY_CLOUDY) && !sky.equals(WeatherCondition.CLEAR)){
          sunOrMoonBitmap = BitmapCache.loadBitmap(R.drawable.clearsun);                 
      }
      
      // Without a moon, cloudy, rainy and storm skies show a small sun behind the cloud layer.
      if (!moon && (sky.equals(WeatherCondition.CHANCE_OF_RAIN) || sky.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION) || sky.equals(WeatherCondition.MOSTLY_CLOUDY) || sky.equals(WeatherCondition.QUITE_CLOUDY) 
              || sky.equals(WeatherCondition.chancetstorms) || sky.equals(WeatherCondition.chancetstorms_question) || sky.equals(WeatherCondition.THUNDERSTORM)) ){
          sunOrMoonBitmap = BitmapCache.loadBitmap(R.drawable.clearsunsmall);
      }
          
      // The sun or moon is drawn only for these conditions, so rain, snow, cloudy, fog, dust and
      // storm-only skies show no sun or moon.
      if (sky.equals(WeatherCondition.FEW_SHOWERS) || sky.equals(WeatherCondition.CLEAR) || sky.equals(WeatherCondition.MIST) || sky.equals(WeatherCondition.PARTLY_CLOUDY) || sky.equals(WeatherCondition.QUITE_CLOUDY) 
          || sky.equals(WeatherCondition.MOSTLY_CLOUDY) || sky.equals(WeatherCondition.CHANCE_OF_RAIN) || sky.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION) || sky.equals(WeatherCondition.chancetstorms)
          || sky.equals(WeatherCondition.chancetstorms_question) || sky.equals(WeatherCondition.SNOW_SHOWERS_QUESTION) || sky.equals(WeatherCondition.MOSTLY_SUNNY)){
          canvas.drawBitmap(sunOrMoonBitmap, 2, 1, null);
          }      
          
      if (sky.equals(WeatherCondition.DUST_LOW_QUESTION)){
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.dust_low_question), 2, 1, null);
      }
      
      else if (sky.equals(WeatherCondition.DUST_LOW)){
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.dust_low), 2, 1, null);
      }
      
      else if (sky.equals(WeatherCondition.DUST_HIGH_QUESTION)){
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.dust_high_question), 2, 1, null);
      }
      
      else if (sky.equals(WeatherCondition.DUST_HIGH)){
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.dust_high), 2, 1, null);
      }
      
      if (sky.equals(WeatherCondition.PARTLY_CLOUDY) || sky.equals(WeatherCondition.MOSTLY_SUNNY)){
          // The small cloud sits a quarter of the sun bitmap's height down, minus 3 pixels,
          // overlapping its lower part.
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.smallcloudnew), 2, sunOrMoonBitmap.getScaledHeight(canvas) / 4 - 3, null);
      }   
      
      if (sky.equals(WeatherCondition.FEW_SHOWERS) || sky.equals(WeatherCondition.SNOW_SHOWERS_QUESTION)  || sky.equals(WeatherCondition.CHANCE_OF_RAIN) || sky.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION) || sky.equals(WeatherCondition.SNOW) || sky.equals(WeatherCondition.SNOW_SHOWERS) 
          || sky.equals(WeatherCondition.CHANCE_OF_SNOW) || sky.equals(WeatherCondition.RAIN) || sky.equals(WeatherCondition.SNOW_MIXED) || sky.equals(WeatherCondition.SOME_RAIN) || sky.equals(WeatherCondition.SOME_RAIN_QUESTION) || sky.equals(WeatherCondition.HEAVY_RAIN) || sky.equals(WeatherCondition.HEAVY_RAIN_STORM)){
          // Only these five rain conditions switch to the dark cloud, and only at a rain amount of
          // 5 or more. SOME_RAIN with 6 gets the dark cloud, while SNOW with 6 still gets the
          // plain one.
          boolean raining = sky.equals(WeatherCondition.SOME_RAIN) || sky.equals(WeatherCondition.HEAVY_RAIN) ||  sky.equals(WeatherCondition.FEW_SHOWERS) || sky.equals(WeatherCondition.CHANCE_OF_RAIN) || sky.equals(WeatherCondition.RAIN);
          if (raining & rainAmount >= 5){
              canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.nuagesombre5250), 2, 1, null);
          }else{
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.cloudynewpng), 2, 1, null);
          }
      }     
         
         
      if (sky.equals(WeatherCondition.CLOUDY) || sky.equals(WeatherCondition.MOSTLY_CLOUDY) || sky.equals(WeatherCondition.QUITE_CLOUDY)){
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.cloudgrey), 2, 1, null);
      }
      
      if (sky.equals(WeatherCondition.chancetstorms) || sky.equals(WeatherCondition.chancetstorms_question) || sky.equals(WeatherCondition.THUNDERSTORM) || sky.equals(WeatherCondition.HEAVY_RAIN_STORM)
          || sky.equals(WeatherCondition.chancetstormswithout)){
          // lightning flash: the white cloud and bolt show between 1 and 2 seconds of the storm cycle
          if (stormElapsed < 1000 || stormElapsed > 2000){
        canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.nuagesombre5250), 2, 1, null);  
          }
        // Both counters go back to 0, so the next animateFrame starts a new cycle from the current
        // time.
        if (stormElapsed > 2000){
                stormElapsed = 0;
                stormStart = 0;
        }   
        // The flash resets the cycle in the same draw, so it shows for a single draw. The dark
        // cloud returns until elapsed time passes 1000 ms again. The bolt's x is the bullet width
        // minus three quarters of it, for example 16 - 12 = 4.
        if (stormElapsed > 1000 && stormElapsed <= 2000){
        canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.nuagesombre5250white), 2, 1, null); 
         canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.smallthunder), bulletBitmap.getWidth() - ((bulletBitmap.getWidth() * 3) / 4) , getHeight() / 4, null); 
                stormElapsed = 0;
                stormStart = 0;
        }  
        // Without loaded data no frames advance, so the bolt is drawn on every draw and the static
        // picture still shows lightning.
        if (!settings.isDataLoaded()){
            canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.smallthunder), bulletBitmap.getWidth() - ((bulletBitmap.getWidth() * 3) / 4) , getHeight() / 4, null); 
        }                    
          }      
      
      if (sky.equals(WeatherCondition.chancetstorms_question) || sky.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION) || sky.equals(WeatherCondition.SNOW_SHOWERS_QUESTION)  || sky.equals(WeatherCondition.SNOW_QUESTION) 
          || sky.equals(WeatherCondition.SOME_RAIN_QUESTION)){
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.question), 0, 2, paint);
      }
      
      if (sky.equals(WeatherCondition.FOG)){             
            //render fog
            // With the animation off, fog is drawn fully opaque.
            paint.setAlpha(settings.isDataLoaded() ? 255 - alpha : 255);
            canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.fogsmall), 2, 1, paint);            
      }
      
      // Same opacity rule as fog, but the bitmap is shifted 10 pixels left and down.
      if (sky.equals(WeatherCondition.MIST)){             
          paint.setAlpha(255 - alpha);
          if (!settings.isDataLoaded()){
              paint.setAlpha(255);
          }
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.fogsmall), -10, 10, paint); 
         }
      if (sky.equals(WeatherCondition.SOME_RAIN) || sky.equals(WeatherCondition.SOME_RAIN_QUESTION) || sky.equals(WeatherCondition.HEAVY_RAIN_STORM) || sky.equals(WeatherCondition.HEAVY_RAIN) ||  sky.equals(WeatherCondition.FEW_SHOWERS) || sky.equals(WeatherCondition.RAIN) || sky.equals(WeatherCondition.CHANCE_OF_RAIN) || sky.equals(WeatherCondition.CHANCE_OF_RAIN_QUESTION) 
          || sky.equals(WeatherCondition.chancetstorms) || sky.equals(WeatherCondition.chancetstorms_question) ||  sky.equals(WeatherCondition.THUNDERSTORM) || sky.equals(WeatherCondition.SNOW_MIXED)  ){
          // Rain drops are shifted down by animOffset only while data is loaded. The shift is undone
          // after drawing so later layers keep their position.
          if (settings.isDataLoaded()){
          canvas.translate(0, animOffset);
          }
              paint.setAlpha(alpha);
              // Rain amounts of 5 or more use the heavy-drop bitmap; the drops start a fifth of
              // the view height down, relative to the translated canvas.
              if (rainAmount >= 5){
                  canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.goutefortepluie4829), 2, this.getHeight() / 5, paint);
              }
              else{
            canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.goutepluie), 2, this.getHeight() / 5, paint);    
              }
          if (settings.isDataLoaded()){
          canvas.translate(0, - animOffset);
          }
      }
      
      if (sky.equals(WeatherCondition.SNOW) || sky.equals(WeatherCondition.SNOW) || sky.equals(WeatherCondition.CHANCE_OF_SNOW) || sky.equals(WeatherCondition.SNOW_SHOWERS)   || sky.equals(WeatherCondition.SNOW_MIXED)){
          if (settings.isDataLoaded()){
          canvas.translate(0, animOffset);
          }
          // Snow fades with the same alpha as rain, so the flakes dim by 25 per frame and reappear
          // at full opacity when animOffset wraps.
          paint.setAlpha(alpha);
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.smallsnow), 2, this.getHeight() / 5, paint);
          if (settings.isDataLoaded()){
          canvas.translate(0, - animOffset);
          } 
      }
      
      // The three overlay condition sets share no value, so at most one overlay is drawn. Its
      // horizontal shift is not undone here; the restore below removes it.
      if (sky.equals(WeatherCondition.PARTLY_CLOUDY) && settings.isDataLoaded()){
          canvas.translate(animOffset, 0);
          paint.setAlpha(fadeAlpha);
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.smallcloudnew), 3, sunOrMoonBitmap.getScaledHeight(canvas) / 4, null);
      }
      
      if ((sky.equals(WeatherCondition.HEAVY_RAIN) || sky.equals(WeatherCondition.HEAVY_RAIN_STORM) || sky.equals(WeatherCondition.FEW_SHOWERS) || sky.equals(WeatherCondition.SOME_RAIN) || sky.equals(WeatherCondition.SOME_RAIN_QUESTION) || sky.equals(WeatherCondition.CHANCE_OF_RAIN) || sky.equals(WeatherCondition.RAIN)) && settings.isDataLoaded()){
          canvas.translate(animOffset, 0);
          paint.setAlpha(fadeAlpha);
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.cloudynewsmall), 2, sunOrMoonBitmap.getScaledHeight(canvas) / 4 - 3, paint);
      }
         
      if ((sky.equals(WeatherCondition.CLOUDY) || sky.equals(WeatherCondition.QUITE_CLOUDY) || sky.equals(WeatherCondition.MOSTLY_CLOUDY)) && settings.isDataLoaded()){
          canvas.translate(animOffset, 0);
          paint.setAlpha(fadeAlpha);
          canvas.drawBitmap(BitmapCache.loadBitmap(R.drawable.cloudgreysmall), 2, sunOrMoonBitmap.getScaledHeight(canvas) / 4 - 3, paint);
      }
      canvas.restore();                  
      
     // With data loaded, animateFrame advances the counters and schedules the next frame.
     // Otherwise the counters go back to their start values and another redraw is posted at once,
     // so drawing repeats until data arrives.
     if (settings.isDataLoaded()){
              animateFrame();
          }
          else{
              resetAnimation();
              this.postInvalidate();
          }      
       
  }
  else if (type.equals(DetailType.WIND)){
      // The canvas is moved to a third of the width and half the height before the wind panel
      // draws, so its drawing is placed relative to that point.
      canvas.translate(this.getWidth() / 3, this.getHeight() / 2);
      windPanel.draw(canvas);
      if (settings.isDataLoaded()){
          // While data is loaded the wind tile redraws every 400 ms, slower than the 100 ms
          // condition animation.
          this.postInvalidateDelayed(400);
      }
  }
  else if (type.equals(DetailType.POP)){
      canvas.translate(this.getWidth() / 5, this.getHeight() / 4);
      // umbrella icon fills according to the chance of precipitation
      Bitmap umbrellaBitmap = BitmapCache.loadBitmap(R.drawable.umberllafull32);
      // Bitmap choice by percentage: 80 or more keeps the full umbrella, 51 to 79 gives the next
      // image, 25 to 50 the half image, 1 to 24 the low image, and exactly 0 the empty one.
      // Negative values fall through every test and also keep the full umbrella; 65, for example,
      // picks umberlla2out332.
      if (precipChance < 80 && precipChance > 50){
          umbrellaBitmap = BitmapCache.loadBitmap(R.drawable.umberlla2out332);
      }
      else if (precipChance <= 50 && precipChance >= 25){
          umbrellaBitmap = BitmapCache.loadBitmap(R.drawable.umberlla5032);
      }
      else if (precipChance < 25 && precipChance > 0){
          umbrellaBitmap = BitmapCache.loadBitmap(R.drawable.umberlla1out32);
      }
      else if (precipChance == 0){
          umbrellaBitmap = BitmapCache.loadBitmap(R.drawable.umberllaempty32);
      }
      canvas.drawBitmap(umbrellaBitmap, 0, 0, paint);
      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(.8f);
      paint.setTextSize(10f * density);
      // The number is drawn relative to the translated canvas, so its position is offset by a
      // fifth of the width and a quarter of the height.
      canvas.drawText(String.valueOf(precipChance), this.getWidth() * 0.1f, this.getHeight() * .45f, paint);
  }
  }
  
  // advances the rain, cloud and storm animation at most every 100 ms
  private void animateFrame(){
      // The redraw at the end is posted on every call, but the counters move only when more than
      // 100 ms have passed since lastFrameTime.
      if ((System.currentTimeMillis()- lastFrameTime) > 100){
          lastFrameTime = System.currentTimeMillis();
          long now = System.currentTimeMillis();
          if (stormStart == 0){stormStart = now; }
          stormElapsed = now - stormStart;
        // animOffset goes from -1.5 up past 8 in steps of 1.0, about ten frames per sweep. Each wrap
        // also restores full rain alpha.
        if (this.animOffset > 8){
              animOffset = -1.5f;
              alpha = 255;
          }
        // animPhase goes from -1.5 past 15 in steps of 0.9, about 19 frames. At 9 or more the cloud
        // fade turns from rising to falling.
        if (this.animPhase > 15){
            animPhase = -1.5f;
            fadeAlpha = 0;
            fadingOut = false;
        }
        // After the restart at -1.5, animPhase reaches 9 on the twelfth step (-1.5 + 11.7 = 10.2
        // just after 9.3). From then until the next restart, fadeAlpha falls by 25 per frame.
        if (animPhase >= 9){
            fadingOut = true;
        }
          animOffset = animOffset + 1.0f;
          animPhase = animPhase + .9f;
          if (fadingOut){
              // fadeAlpha goes up by 25 while fading in and down by 25 while fading out, kept
              // within the 0-255 range of a paint's alpha.
              fadeAlpha = fadeAlpha -25;
          }
          else{
              fadeAlpha += 25;
          }
          fadeAlpha = Math.max(0, Math.min(255, fadeAlpha));
          alpha = alpha - 25;
          if (alpha < 0){
              alpha = 0;
          }
      }   
      this.postInvalidateDelayed(100);
  }
  
  /**
   * Puts the counters back to their start values while data is not loaded. The cloud fade starts
   * fully opaque here rather than at 0, and the storm counters are left unchanged.
   */
  private void resetAnimation(){
      this.animPhase = -1.5f;
      animOffset = -0f;
      alpha = 255;
      fadeAlpha = 255;
  }

}
