/*
 * Shows one article inside a fragment. onCreateView inflates the layout, sets up the banner slots,
 * applies the saved font size, and queues a Volley JSON array request; that request's listeners
 * later fill the text and image views. The fragment also listens to the default shared
 * preferences, so a later font-size change resizes the text that is already shown. loadAds picks
 * which ad network loads first by comparing per-provider delays from the settings, and loads the
 * other network only when the first reports an error. Settings come from the ServiceLocator entry
 * keyed by the WeatherManager class name, cast to AppSettings.
 */
package com.apps.articles;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.apps.weather2.AdConfig;
import com.apps.weather2.AdProvider;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.apps.util.ServiceLocator;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seltevex.MeteoMaroc;
import com.seltevex.englandweather.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailFragment extends Fragment implements  OnSharedPreferenceChangeListener{

	/**
	 * Taken from the VolleyManager singleton when the fragment is constructed; onCreateView asks
	 * the singleton again if this is still null.
	 */
	ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();
	private TextView articleText;
	private String emptyText = "";
	private String placeholder = "";
   private AdView adView;
   private   com.facebook.ads.AdView facebookAdView;
   private LinearLayout bannerContainer; 
   /**
    * Becomes true once the Facebook banner has loaded; nothing in this class sets it back to
    * false.
    */
   private boolean facebookAdLoaded = false; 


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.weatherdetail_layout, container, false);
		
		// Turns on the activity's title-bar spinner. Both Volley listeners turn it off again, and
		// they check getActivity() first because the fragment may be detached by the time the
		// reply arrives.
		getActivity().setProgressBarIndeterminateVisibility(true); 
		AppSettings settings =  (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
	
		// Built with the application context rather than the activity, with a smart banner size;
		// the unit id is chosen just below.
		adView = new AdView(MeteoMaroc.getAppContext());
		adView.setAdSize(AdSize.SMART_BANNER);
		AdConfig config = settings.getAdConfig();
		// Uses the ad unit id from the remote AdConfig only when the config exists and its id is
		// non-null and non-empty; otherwise it uses the id from string resources.
		if (config != null && config.getBigAddId() != null && !"".equals(config.getBigAddId())){
			adView.setAdUnitId(config.getBigAddId());}
		else 
		adView.setAdUnitId(getString(R.string.ad_article_top_rectangle_bloc_id_admob));
		

		// The AdMob view goes into the adviewLayout frame, while loadAds later puts the Facebook
		// view into banner_container; the ad listeners switch visibility between these two slots.
		FrameLayout adViewContainer  =  (FrameLayout) v.findViewById(R.id.adviewLayout);
		adViewContainer.addView(adView);
		bannerContainer =   (LinearLayout) v.findViewById(R.id.banner_container);
		v.findViewById(R.id.adviewLayout).setBackground(null);
		// When article ads are disabled, the AdMob view is hidden and loadAds is skipped, so no
		// Facebook view is created or added either.
		if (!settings.isArticleAdsEnabled() )
			adView.setVisibility(View.GONE);
		else {
			loadAds();
		}
		// Covers the case where the singleton returned null at field initialisation, so the image
		// can still be loaded once the loader exists.
		if (imageLoader == null){
			imageLoader = VolleyManager.getInstance().getImageLoader();
		}
		final NetworkImageView articleImage = (NetworkImageView) v.findViewById(R.id.articleimage);
		articleText = (TextView) v.findViewById(R.id.text);
	 
	 
		// The typeface is created from the assets again on every view creation, not cached.
		Typeface roboto = Typeface.createFromAsset(getActivity()
				.getAssets(), "RobotoR.ttf");
		articleText.setTypeface(roboto);
		

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Registering here lets onSharedPreferenceChanged resize articleText when the font-size
		// key changes while the article is open.
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Defaults to 16 sp when the key has never been stored; onSharedPreferenceChanged uses the
		// same default, so both paths agree.
		int intFontSize = prefs.getInt("moobilesoftarticlefontsize", 16);
		articleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, intFontSize);
		try {
			  
			
			// The URL is getDetailUrl plus query parameters. The city name and the phone's display
			// language are URL-encoded as UTF-8, and the city id is appended as it is; for
			// example, a city "New York" is sent as "New+York". A subclass can override
			// getDetailUrl to reuse this request for another page.
			JsonArrayRequest req = new JsonArrayRequest(getDetailUrl((WeatherManager) settings) + "&count=England" + "&city=" + URLEncoder.encode(settings.getDisplayedCity(),"UTF-8") + "&nearby=" + settings.getCityId() +  "&phonelang=" + URLEncoder.encode(Locale.getDefault().getDisplayLanguage(), "UTF-8") + "&lang=" + "EN",
					new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							// Each element overwrites the text and image. An element without
							// "text" or "smallimage" throws JSONException, which is printed before
							// the loop moves on. An empty array changes nothing and leaves the
							// spinner on.
							for (int i = 0; i < response.length(); i++) {
								try {
									JSONObject obj = response.getJSONObject(i);
									String text = obj.getString("text");
									articleText.setText(Html.fromHtml(text));
									
										// An empty smallimage hides the image view; any other
										// value is fetched through the shared Volley ImageLoader.
										if (!("".equals(obj.getString("smallimage")))){
											 
											articleImage.setImageUrl(obj.getString("smallimage"), imageLoader);
										}else {
											articleImage.setVisibility(View.GONE);
										}
									if (getActivity() != null)	getActivity().setProgressBarIndeterminateVisibility(false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
					        // getResources needs an attached fragment, so the error text is set
					        // only while isAdded is true.
					        if (isAdded()) {
						    articleText.setText(getResources().getString(R.string.error_article));}
					        if (getActivity()!= null)	getActivity().setProgressBarIndeterminateVisibility(false);
					    }
					}) {
		
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("p", "articles58descpt");
					params.put("country", "England");
					
					return params;
				}
			};
			// Sent on the shared Volley queue. Volley delivers both listeners on the main thread,
			// so they can touch the views directly.
			VolleyManager.getInstance().addToRequestQueue(req);
			
			 
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding throws, no request is queued and the spinner stays on.
			e.printStackTrace();
		}
		

		return v;
	}

	/**
	 * The page shown: the detailed text forecast here, the alert page in AlertFragment.
	 */
	protected String getDetailUrl(WeatherManager manager) {
		return manager.weatherDetailUrl;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		 
		 // Only the font-size key is acted on; changes to any other key are ignored.
		 if (key.equals("moobilesoftarticlefontsize")) {
			int intFontSize = sharedPreferences.getInt("moobilesoftarticlefontsize", 16);
			articleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, intFontSize);
		}
	}
	  /**
	   * Must run after adView and bannerContainer are assigned, because the listeners set here use
	   * both of them.
	   */
	  private void loadAds() {
		AppSettings settings =  (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		 AdRequest adRequest = settings.getAdRequest();
		  
		   // A new Facebook banner, 50 dp high, is created on each call; it is added to
		   // bannerContainer at the end whichever branch runs.
		   facebookAdView = new com.facebook.ads.AdView(
					getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID",
					com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		   
		   
		   // The lower delay decides which network goes first. For example, AdMob 0 and Facebook 5
		   // tries AdMob first. Equal delays, such as 3 and 3, fall to the Facebook-first branch.
		   long admobDelay = settings.getAdDelay(AdProvider.ADMOB);
		   long facebookDelay = settings.getAdDelay(AdProvider.FACEBOOK);
			  
		   // The provider with the lower delay is tried first; the other one is the fallback
		   if (admobDelay < facebookDelay) {
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);

						// If AdMob fails, its view is hidden and the Facebook load starts, with
						// the container shown in advance.
						adView.setVisibility(View.GONE);
						facebookAdView.loadAd();
						bannerContainer.setVisibility(View.VISIBLE);

					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();

					}
				});
				adView.loadAd(adRequest);
		 	} else {
			facebookAdView.setAdListener(new AbstractAdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
					super.onError(ad, error);
					// If Facebook fails, its container is hidden and AdMob is loaded with a fresh
					// AdRequest read from the settings.
					bannerContainer.setVisibility(View.GONE);
					adView.setVisibility(View.VISIBLE);
					AppSettings settings =  (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
					AdRequest adRequest = settings.getAdRequest();

					adView.loadAd(adRequest);

				}

				@Override
				public void onAdLoaded(Ad ad) {
					super.onAdLoaded(ad);
					// On Facebook success, only the Facebook container stays visible.
					facebookAdLoaded = true;
					bannerContainer.setVisibility(View.VISIBLE);
					adView.setVisibility(View.GONE);

				}
			});
			facebookAdView.loadAd();
		}
		// The Facebook view is attached after its load has been set up, so in both branches it
		// sits in the layout once loadAds returns.
		bannerContainer.addView(facebookAdView);

	}
	
}
