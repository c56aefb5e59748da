/*
 * Widget configuration screen that reads the widget type, id and default flag from its launch
 * intent and puts a search fragment into content_frame. A MAP_ADDITIONAL type gets a
 * MapSearchFragment built from a TileConfig that carries the type and id. Otherwise, a default
 * widget gets a CitySearchFragment with an empty string, and any other intent leaves the frame
 * empty. The up button appears only when AppSettings already holds a main activity, and pressing
 * it acts like back.
 */
package com.seltevex;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.apps.citypicker.CitySearchFragment;
import com.apps.citypicker.MapSearchFragment;
import com.apps.mainpage.TileConfig;
import com.apps.mainpage.WidgetKind;
import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.seltevex.englandweather.R;

public class UpdateWidgetActivity extends AppCompatActivity
{


    private FragmentManager fragmentManager;

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.addwidgetactivitylayout);
        AppSettings weatherData = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());

        if (getSupportActionBar() != null && weatherData != null && weatherData.getMainActivity() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fragmentManager = getFragmentManager();

        String widgetType = getIntent().getStringExtra("KEY_WIDGET_TYPE");
        // A missing id reads as 0 and a missing default flag as false.
        int widgetId = getIntent().getIntExtra("KEY_WIDGET_ID", 0);
        boolean isDefault = getIntent().getBooleanExtra("KEY_WIDGET_IS_DEFAULT", false);


        // The type is checked first, so a MAP_ADDITIONAL intent with the default flag set still
        // gets the map search.
        if (WidgetKind.MAP_ADDITIONAL.getKey().equals(widgetType))
        {
            TileConfig config = new TileConfig();
            config.setWidgetType(widgetType);
            config.setWidgetId(widgetId);



            MapSearchFragment mapSearchFragment = new MapSearchFragment(config, true);
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, mapSearchFragment)
                    .commit();
        }
        else if (isDefault)
        {
            CitySearchFragment newFragment = new CitySearchFragment("");
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, newFragment)
                    .commit();
        }

    }

}
