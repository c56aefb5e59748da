/*
 * Builds a screen of four HTML text blocks, each with an optional network image, filled from a
 * JSON array that a Volley request fetches when the view is created. onCreateView first sets up an
 * ad banner from the shared settings object, then binds the views, applies the stored text size
 * and queues the request. The response listener writes into the views, and the progress indicator
 * is turned off on either success or error. Image URLs are kept in fields that the click listeners
 * read when tapped, and the preference callback resizes the four text views whenever the font size
 * key changes.
 */
package com.apps.technicalmaps;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.apps.articles.ImageActivity;
import com.apps.articles.VolleyManager;
import com.apps.util.ServiceLocator;
import com.apps.weather2.AdConfig;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seltevex.MeteoMaroc;
import com.seltevex.englandweather.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that fetches a JSON array of up to four text and image pairs and shows them, with an ad
 * banner on top. It registers itself to follow the text size preference.
 */
public class TechnicalMapsFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The four text views are fields rather than locals because onSharedPreferenceChanged resizes
     * them outside onCreateView, so they must be assigned before that method first runs.
     */
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;
    private TextView fourthTextView;
    /**
     * Taken from the shared VolleyManager when the fragment is constructed; onCreateView fetches
     * it again if it is still null.
     */
    ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();
    private AdView adView;
    /**
     * Image URLs are stored in fields so each click listener reads the URL current at tap time,
     * not the one current when the listener was made.
     */
    private String firstImageUrl;
    private String secondImageUrl;
    private String thirdImageUrl;
    private String fourthImageUrl;
    private boolean articleLoaded = false;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the framework adds the returned root view
        // itself.
        final View rootView = inflater.inflate(R.layout.technical_maps_layout, container,
                false);
        // The indeterminate progress indicator stays on until one of the two request listeners
        // turns it off.
        getActivity().setProgressBarIndeterminateVisibility(true);
        // The same service object is used both as AppSettings here and as WeatherManager when
        // building the request URL, so it must implement both.
        AppSettings settings = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
        adView = new AdView(MeteoMaroc.getAppContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        AdConfig adConfig = settings.getAdConfig();
        // A configured banner id is used only when it is non-null and non-empty; otherwise the id
        // comes from the string resource.
        if (adConfig != null && adConfig.getRestBanner() != null && !"".equals(adConfig.getRestBanner())) {
            adView.setAdUnitId(adConfig.getRestBanner());
        } else {
            adView.setAdUnitId(getString(R.string.ad_article_top_rectangle_bloc_id_admob));
        }
        ((FrameLayout) rootView.findViewById(R.id.adviewLayout)).addView(adView);
        rootView.findViewById(R.id.adviewLayout).setBackground(null);
        // With article ads disabled the banner is still created and added, but hidden with GONE so
        // it takes no space and no ad is requested.
        if (!settings.isArticleAdsEnabled()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = settings.getAdRequest();
            adView.loadAd(adRequest);
        }


        if (imageLoader == null) {
            imageLoader = VolleyManager.getInstance().getImageLoader();
        }

            final NetworkImageView firstImage = (NetworkImageView) rootView.findViewById(R.id.image1);
            firstTextView = (TextView) rootView.findViewById(R.id.text1);
            final NetworkImageView secondImage = (NetworkImageView) rootView.findViewById(R.id.image2);
            secondTextView = (TextView) rootView.findViewById(R.id.text2);
            final NetworkImageView thirdImage = (NetworkImageView) rootView.findViewById(R.id.image3);
            thirdTextView = (TextView) rootView.findViewById(R.id.text3);
            final NetworkImageView fourthImage = (NetworkImageView) rootView.findViewById(R.id.image4);
            fourthTextView = (TextView) rootView.findViewById(R.id.text4);
            // Registering before the manual call below means later changes to the font size key
            // also reach this fragment.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Calls the callback directly so the stored size is applied once now; it must follow
            // the four findViewById assignments, since the callback dereferences all four text
            // views.
            onSharedPreferenceChanged(prefs, "moobilesoftarticlefontsize");
            final String country = "England";
            // Uses the display name of the default locale's language, percent-encoded for the
            // query string, for example "français" becomes "fran%C3%A7ais".
            final String language = Uri.encode(Locale.getDefault().getDisplayLanguage());

            // Each entry of the response array overwrites the same four views, so only the last
            // entry ends up on screen. An empty array leaves the views as they were.
            JsonArrayRequest request = new JsonArrayRequest(((WeatherManager) settings).technicalMapsUrl + "&dual=no&count=" + country + "&phonelang=" + language + "&lang=EN",
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {

                            // A JSONException, such as a missing key in one entry, is caught per
                            // entry: views already set from that entry keep their new values, the
                            // rest of that entry is skipped and the loop moves on.
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject obj = response.getJSONObject(i);
                                    firstTextView.setText(Html.fromHtml(obj.getString("text1")));
                                    // An empty image value hides that image with GONE; a non-empty
                                    // one shows it, loads it through the shared ImageLoader and
                                    // makes it clickable.
                                    if (obj.getString("image1") != null && !"".equals(obj.getString("image1"))) {
                                        firstImage.setVisibility(View.VISIBLE);
                                        firstImageUrl = obj.getString("image1");

                                        firstImage.setImageUrl(firstImageUrl, imageLoader);
                                        firstImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens the full-screen image activity with the URL
                                                // and an empty caption as extras.
                                                Intent intent = new Intent(getActivity(), ImageActivity.class);
                                                intent.putExtra("ARTICLE_IMAGE", firstImageUrl);
                                                intent.putExtra("ARTICLE_IMAGE_TEXT", "");
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        firstImage.setVisibility(View.GONE);
                                    }

                                    secondTextView.setText(Html.fromHtml(obj.getString("text2")));
                                    if (obj.getString("image2") != null && !"".equals(obj.getString("image2"))) {
                                        secondImage.setVisibility(View.VISIBLE);
                                        secondImageUrl = obj.getString("image2");
                                        secondImage.setImageUrl(secondImageUrl, imageLoader);
                                        secondImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), ImageActivity.class);
                                                intent.putExtra("ARTICLE_IMAGE", secondImageUrl);
                                                intent.putExtra("ARTICLE_IMAGE_TEXT", "");
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        secondImage.setVisibility(View.GONE);
                                    }

                                    thirdTextView.setText(Html.fromHtml(obj.getString("text3")));
                                    if (obj.getString("image3") != null && !"".equals(obj.getString("image3"))) {
                                        thirdImage.setVisibility(View.VISIBLE);
                                        thirdImageUrl = obj.getString("image3");
                                        thirdImage.setImageUrl(thirdImageUrl, imageLoader);
                                        thirdImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), ImageActivity.class);
                                                intent.putExtra("ARTICLE_IMAGE", thirdImageUrl);
                                                intent.putExtra("ARTICLE_IMAGE_TEXT", "");
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        thirdImage.setVisibility(View.GONE);
                                    }
                                    fourthTextView.setText(Html.fromHtml(obj.getString("text4")));
                                    if (obj.getString("image4") != null && !"".equals(obj.getString("image4"))) {
                                        fourthImage.setVisibility(View.VISIBLE);
                                        fourthImageUrl = obj.getString("image4");
                                        fourthImage.setImageUrl(fourthImageUrl, imageLoader);
                                        fourthImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), ImageActivity.class);
                                                intent.putExtra("ARTICLE_IMAGE", fourthImageUrl);
                                                intent.putExtra("ARTICLE_IMAGE_TEXT", "");
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        fourthImage.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The fragment may already be detached when the response arrives, in
                            // which case getActivity() is null and the indicator is left alone.
                            if(getActivity()!=null){
                                getActivity().setProgressBarIndeterminateVisibility(false);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same detach check as on success; on error the views keep their layout
                    // defaults.
                    if(getActivity()!=null){
                        getActivity().setProgressBarIndeterminateVisibility(false);
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("p", "articles58descpt");
                    params.put("country", country);

                    return params;
                }
            };
            VolleyManager.getInstance().addToRequestQueue(request);


        return rootView;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the font size key is handled; any other preference change is ignored.
        if (key.equals("moobilesoftarticlefontsize")) {
            // Size is read in sp with a default of 16, so a stored 20 makes all four texts 20sp
            // and an absent value makes them 16sp.
            int fontSize = sharedPreferences.getInt(key, 16);
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            thirdTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            fourthTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
    }

}
