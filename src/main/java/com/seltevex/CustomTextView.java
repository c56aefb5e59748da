/*
 * A text view that, when built by any of its three constructors, fetches the shared settings
 * through the service locator and, if both the settings and their main activity exist, sets its
 * typeface from the RobotoB.ttf asset. The font therefore applies only when the settings are
 * registered before the view is inflated.
 */
package com.seltevex;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;

public class CustomTextView extends AppCompatTextView {

	public CustomTextView(final Context context) {
		super(context);
		AppSettings appState =  (AppSettings)ServiceLocator.instance.get(WeatherManager.class.getName()) ;
		// When the settings or main activity are missing, the view keeps its default typeface. The
		// asset is read from the main activity's assets, not from the context passed in.
		if(null != appState && null != appState.getMainActivity())
			setTypeface(Typeface.createFromAsset(appState.getMainActivity().getAssets(), "RobotoB.ttf"));
	}

	public CustomTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		AppSettings appState =  (AppSettings)ServiceLocator.instance.get(WeatherManager.class.getName()) ;
		if(null != appState && null != appState.getMainActivity())
			setTypeface(Typeface.createFromAsset(appState.getMainActivity().getAssets(), "RobotoB.ttf"));
	}

	public CustomTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		AppSettings appState =  (AppSettings)ServiceLocator.instance.get(WeatherManager.class.getName()) ;
		if(null != appState && null != appState.getMainActivity())
			setTypeface(Typeface.createFromAsset(appState.getMainActivity().getAssets(), "RobotoB.ttf"));
	}

}
