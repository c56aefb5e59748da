/*
 * Shows one medium-rectangle ad as a main-page tile. onCreateView inflates the tile layout and
 * adds a new AdView that fills the ad container and is centred in it. It sets the tile's content
 * height to the ad's pixel height and starts loading an ad request taken from the settings
 * service. The animation callbacks do nothing.
 */
package com.apps.mainpage.widgets;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.apps.mainpage.BaseTileFragment;
import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seltevex.MeteoMaroc;
import com.seltevex.englandweather.R;

public class AdFragment extends BaseTileFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.widget_fragment_ads, container, false);
        RelativeLayout adLayout = (RelativeLayout) rootView.findViewById(R.id.adcontainer);
        AdView adView = new AdView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adView.setLayoutParams(params);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The height is the medium-rectangle height converted to pixels for the app context's
        // screen density, so the tile reserves exactly the ad's height.
        setContentHeight(AdSize.MEDIUM_RECTANGLE.getHeightInPixels(MeteoMaroc.getAppContext()));
        adView.setAdUnitId(getString(R.string.ad_mainpage_bloc_id_admob));
        adLayout.addView(adView);
        // The service registered under the WeatherManager class name is cast to AppSettings and
        // supplies the ad request. The ad is loaded only after the view has its size, unit id and
        // parent.
        AppSettings config = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
        adView.loadAd(config.getAdRequest());
        return rootView;
    }


    @Override
    public String getTitle() {
        return "";
    }

    int counter = 0;
    View rootView;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
