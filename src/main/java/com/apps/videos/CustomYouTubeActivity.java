/*
 * Shows one article: a YouTube player fragment cues the video named in the launch intent, intent
 * extras fill country and category, and a Volley request fetches the article as a JSON array to
 * fill the text, counts and category colour. The parsed Article, the counts, the options menu and
 * the like button are fields shared by the response listener, the menu code and the click handler.
 * Because the menu and the reply can arrive in either order, each side refreshes the likes badge
 * once the other is ready. Ads come from AdMob and Facebook, with the provider that has the
 * smaller delay tried first and the other as fallback.
 */
package com.apps.videos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.apps.articles.Article;
import com.apps.articles.ArticleType;
import com.apps.articles.LikeTask;
import com.apps.articles.MediaType;
import com.apps.articles.Reloadable;
import com.apps.articles.VolleyManager;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AdProvider;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.seltevex.englandweather.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own preference listener for font size, click listener for the like button, YouTube
 * initialization listener, and the Reloadable handed to each parsed Article.
 */
public class CustomYouTubeActivity extends AppCompatActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
		YouTubePlayer.OnInitializedListener, Reloadable {
	private AdView adView;
	private LinearLayout adBannerContainer;
	private LinearLayout rectangleBannerContainer;
	private AdView bigAdView;
	private TextView categoryView, articleText;
	private String articleId;
	private Menu optionsMenu;
	private View likeButton;
	/**
	 * Seeded from the intent extras, then overwritten by each parsed server object; likesCount
	 * below works the same way.
	 */
	private int commentsCount = 0;
	/**
	 * Replaced in onCreate by the ARTICLE_VIDEO extra, which getStringExtra returns as null when
	 * the extra is absent.
	 */
	private String videoId = "";
	/**
	 * Null until a response element parses fully; the click handler ignores the like button until
	 * then.
	 */
	private Article article;
	/**
	 * Kept so reload() can queue the same request again.
	 */
	private JsonArrayRequest articleRequest;
	View adLayout;
	private com.facebook.ads.AdView facebookAdView;
	private com.facebook.ads.AdView facebookBigAdView;
	private int likesCount = 0;
	private int pageNumber = 1;
	private boolean facebookBannerShown = false;
	private boolean admobBannerShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.fragments_demo);
		setProgressBarIndeterminateVisibility(true);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.mybackactionbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		YouTubePlayerFragment fragment = (YouTubePlayerFragment) getFragmentManager()
				.findFragmentById(R.id.youtube_fragment);
		// Initialization reports back asynchronously to onInitializationSuccess or
		// onInitializationFailure on this activity.
		fragment.initialize(
				"YOUR_YOUTUBE_API_KEY", this);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		setProgressBarIndeterminateVisibility(true);

		// The service registered under WeatherManager's class name is cast to AppSettings here and
		// to WeatherManager for the URL below, so it must be both.
		final AppSettings appSettings = (AppSettings) ServiceLocator
				.getService(WeatherManager.class.getName());

		bigAdView = (AdView) findViewById(R.id.adbig);
		adView = (AdView) findViewById(R.id.ad);
		adLayout = findViewById(R.id.adviewLayout);
		adLayout.setBackground(null);

		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		adBannerContainer = (LinearLayout) findViewById(R.id.banner_container);
		rectangleBannerContainer = (LinearLayout) findViewById(R.id.rectangle_banner_container);
		// START admob
		if (!appSettings.isArticleAdsEnabled()) {
			// With article ads off, setupAds never runs, so the Facebook views stay null and both
			// containers stay empty.
			adLayout.setVisibility(View.GONE);
		} else {
			setupAds();
		}
		// END admob

		Intent in = getIntent();

		// A missing ARTICLE_ID extra yields the id "0" in the request URL.
		articleId = String.valueOf(in.getIntExtra("ARTICLE_ID", 0));
		commentsCount = in.getIntExtra("COMMENTS_NUMBER", 0);
		likesCount = in.getIntExtra("LIKES_NUMBER", 0);

		articleText = (TextView) findViewById(R.id.text);
		Typeface type = Typeface
				.createFromAsset(getAssets(), "RobotoR.ttf");
		articleText.setTypeface(type);
		// Applies the stored size now, defaulting to 16sp. This call must follow the articleText
		// lookup, or the listener would reach a null view.
		onSharedPreferenceChanged(sharedPreferences, "moobilesoftarticlefontsize");
		videoId = in.getStringExtra("ARTICLE_VIDEO");

		// The bold face is shared by the country and category labels.
		type = Typeface.createFromAsset(getAssets(), "RobotoB.ttf");
		TextView countryView = (TextView) findViewById(R.id.artcile_country);
		countryView.setTypeface(type);
		countryView.setText(in.getStringExtra("ARTICLE_COUNTRY"));

		categoryView = (TextView) findViewById(R.id.artcile_category);
		categoryView.setText(in.getStringExtra("ARTICLE_SUBCATEGORY"));
		categoryView.setTypeface(type);

		// Without a stored id, the literal key name is sent as the user id.
		String usrId = sharedPreferences.getString("ukusrid",
				"ukusrid");
		// The language sent is the display name of the default locale, while lang is fixed to EN.
		// The user id and the language are URL-encoded.
		String url = ((WeatherManager) appSettings).articlesUrl + "&articleid="
				+ articleId + "&usrid=" + Uri.encode(usrId) + "&phonelang="
				+ Uri.encode(Locale.getDefault().getDisplayLanguage()) + "&lang=" + "EN";

		articleRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// Every element overwrites article, the counts and the text, so with
						// several objects the last one that parses fully supplies them. A
						// JSONException skips only the rest of that element.
						for (int i = 0; i < response.length(); i++) {
							try {
								JSONObject jsonObject = response
										.getJSONObject(i);
								Article item = new Article();
								item.setTitle(jsonObject.getString("title"));
								// Any type other than IMAGE, unknown values included, is treated
								// as VIDEO.
								if (jsonObject.getString("type")
										.equals("IMAGE")) {
									item.setMediaType(MediaType.IMAGE);
								} else
									item.setMediaType(MediaType.VIDEO);

								item.setSmallImage(jsonObject
										.getString("smallimage"));

								item.setImage(jsonObject.getString("image"));
								item.setShortText(jsonObject
										.getString("shorttext"));
								item.setDate(jsonObject.getString("date"));
								item.setSource(jsonObject.getString("source"));
								item.setId(jsonObject.getInt("id"));
								item.setCountry(jsonObject.getString("country"));
								item.setCommentsCount(jsonObject.getInt("comments"));
								// A positive value turns the flag off; zero or less leaves
								// whatever Article already holds.
								if (jsonObject.getInt("commentallowed") > 0) {
									item.setCommentAllowed(false);
								}
								if (jsonObject.getInt("likeallowed") > 0) {
									item.setLikeAllowed(false);
								}
								// A field of ALERT or DISASTER maps to that type; every other
								// value falls back to FORECAST.
								ArticleType type=ArticleType.FORECAST;
								if (jsonObject.getString("field").equals("ALERT")){
									type=ArticleType.ALERT;
								} else
									if (jsonObject.getString("field").equals("DISASTER")){
										type=ArticleType.DISASTER;
									}
								categoryView.setBackgroundResource(WeatherUtils.getArticleTypeDrawable(type));
								item.setLikesCount(jsonObject.getInt("likes"));

								// Lets code holding this Article call reload() on this activity.
								item.setReloadable(CustomYouTubeActivity.this);
								article = item;

								commentsCount = jsonObject.getInt("comments");
								likesCount = jsonObject.getInt("likes");
								articleText.setText(Html.fromHtml(jsonObject
										.getString("text")));
								// Before the menu exists likeButton is null; onCreateOptionsMenu
								// shows the badge later from article.
								if (optionsMenu != null) {
									updateLikesBadge();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Runs even for an empty array, which leaves the earlier text and counts
						// in place.
						setProgressBarIndeterminateVisibility(false);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed reload also lands here, replacing the text while article keeps
						// the previously parsed values.
						articleText.setText(getResources().getString(
								R.string.problem_with_article));
						setProgressBarIndeterminateVisibility(false);
					}
				});
		VolleyManager.getInstance().addToRequestQueue(articleRequest);

	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Only the font size key is handled; other preference changes are ignored.
		if (key.equals("moobilesoftarticlefontsize")) {
			final int fontSize = sharedPreferences.getInt(
					"moobilesoftarticlefontsize", 16);
			articleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.change_text_size:

			AppSettings appSettings = (AppSettings) ServiceLocator
					.getService(WeatherManager.class.getName());
			// The text size dialog is shown by the main activity obtained from the settings
			// service, with this activity passed in.
			appSettings.getMainActivity().showTextSizeDialog(this);
			return true;
		case android.R.id.home:
			// The action bar's up arrow behaves like the back button.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.article_activity_actions, menu);
		optionsMenu = menu;
		// This view, found inside the com_actions item's action view, is the like button that
		// onClick checks for.
		likeButton = MenuItemCompat
				.getActionView(menu.findItem(R.id.com_actions))
				.findViewById(R.id.comments_button);
		likeButton.setVisibility(View.VISIBLE);
		likeButton.setOnClickListener(this);
		// Needs likeButton, set just above, and may run before the article has loaded.
		updateLikesBadge();
		return true;
	}

	/**
	 * Reads the counts from article once it has loaded, otherwise keeps the intent values. Only
	 * the likes count is shown; the comments count is updated but not displayed.
	 */
	private void updateLikesBadge() {
		TextView likes = (TextView) likeButton
				.findViewById(R.id.comments_count);
		if (article != null) {
			commentsCount = article.getCommentsCount();
			likesCount = article.getLikesCount();
		}
		likes.setText(String.valueOf(likesCount));
		likes.setVisibility(View.VISIBLE);
	}

	/**
	 * Failures are ignored, leaving the player empty with no message.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps its own state, so cueing the video again is skipped.
		if (!wasRestored) {
			player.cueVideo(videoId);
		}
	}

	@Override
	public void reload() {
		setProgressBarIndeterminateVisibility(true);
		// Re-sends the same request object; its listeners overwrite the view with fresh data.
		// Having answered once, it would reach no listener on a not-modified reply, so it goes to
		// the network without the cache.
		articleRequest.setShouldCache(false);
		articleRequest.setCacheEntry(null);
		VolleyManager.getInstance().addToRequestQueue(articleRequest);
	}

	@Override
	public void onClick(View v) {
		// Taps before the article loads do nothing.
		if (v == likeButton && article != null) {
			if (article.isLikeAllowed()) {
				// Whether liking is allowed comes from the likeallowed field parsed from the
				// server.
				new LikeTask(article).execute();
			} else {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.not_allowed_like),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Orders each ad slot by delay: the provider with the smaller value loads first, and only its
	 * failure starts the other. Equal delays put Facebook first because the test is strict; for
	 * example, AdMob 0 and Facebook 2 starts AdMob.
	 */
	private void setupAds() {
		AppSettings appSettings = (AppSettings) ServiceLocator
				.getService(WeatherManager.class.getName());
		AdRequest adRequest = appSettings.getAdRequest();
		facebookAdView = new com.facebook.ads.AdView(this,
				"YOUR_FACEBOOK_PLACEMENT_ID",
				AdSize.BANNER_HEIGHT_50);
		facebookBigAdView = new com.facebook.ads.AdView(this,
				"YOUR_FACEBOOK_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);

		if (appSettings.getAdDelay(AdProvider.ADMOB) < appSettings
				.getAdDelay(AdProvider.FACEBOOK)) {
			// admob is first
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// Falls back to the Facebook banner, which is added to banner_container below.
					adLayout.setVisibility(View.GONE);
					facebookAdView.loadAd();
					adBannerContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					admobBannerShown = true;
				}
			});
			adView.loadAd(adRequest);
		} else {
			// facebook is first
			facebookAdView.setAdListener(new AbstractAdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					super.onError(ad, error);
					adBannerContainer.setVisibility(View.GONE);
					adLayout.setVisibility(View.VISIBLE);
					// Fetches a fresh AdRequest from the settings service for the AdMob fallback.
					AppSettings appSettings = (AppSettings) ServiceLocator
							.getService(WeatherManager.class.getName());
					AdRequest adRequest = appSettings.getAdRequest();
					adView.loadAd(adRequest);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					super.onAdLoaded(ad);
					facebookBannerShown = true;
					// On success the Facebook container replaces the AdMob layout.
					adBannerContainer.setVisibility(View.VISIBLE);
					adLayout.setVisibility(View.GONE);
				}
			});
			facebookAdView.loadAd();
		}
		// Added in both orders; when AdMob goes first, this view stays unloaded until an AdMob
		// failure.
		adBannerContainer.addView(facebookAdView);

		if (appSettings.getAdDelay(AdProvider.ADMOB) < appSettings
				.getAdDelay(AdProvider.FACEBOOK)) {
			// admob is first
			bigAdView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					bigAdView.setVisibility(View.GONE);
					facebookBigAdView.loadAd();
					rectangleBannerContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The rectangle shares admobBannerShown with the banner, so the flag records
					// that either AdMob view loaded.
					admobBannerShown = true;
				}
			});
			bigAdView.loadAd(adRequest);
		} else {
		// facebook is first
			facebookBigAdView.setAdListener(new AbstractAdListener() {
				@Override
				public void onError(Ad ad, AdError error) {
					super.onError(ad, error);
					// The rectangle fallback mirrors the banner: it hides the Facebook container
					// and loads the AdMob rectangle.
					rectangleBannerContainer.setVisibility(View.GONE);
					bigAdView.setVisibility(View.VISIBLE);
					AppSettings appSettings = (AppSettings) ServiceLocator
							.getService(WeatherManager.class.getName());
					AdRequest adRequest = appSettings.getAdRequest();
					bigAdView.loadAd(adRequest);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					super.onAdLoaded(ad);
					rectangleBannerContainer.setVisibility(View.VISIBLE);
					bigAdView.setVisibility(View.GONE);
				}
			});
			facebookBigAdView.loadAd();
		}
		// As with the banner, the Facebook rectangle joins its container whichever provider goes
		// first.
		rectangleBannerContainer.addView(facebookBigAdView);
	}

}
