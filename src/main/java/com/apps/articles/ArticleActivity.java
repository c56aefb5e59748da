/*
 * Shows one article: onCreate reads the image URLs, country, category and counts from the
 * launching Intent, fills the views, sets up the ad slots and queues a Volley request for the
 * details. The response fills both body texts and the category icon, and builds the Article that
 * the like button and badge use. The badge lives in the action bar, which exists only once the
 * options menu is built, so both onCreateOptionsMenu and the response update it, whichever comes
 * later. Ads come from AdMob and Facebook, tried in an order set by their configured delays.
 * reload queues the same request again, and a font size preference change resizes both texts.
 */
package com.apps.articles;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather2.AdConfig;
import com.apps.weather2.AdProvider;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seltevex.MeteoMaroc;
import com.seltevex.englandweather.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class ArticleActivity extends android.support.v7.app.AppCompatActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, Reloadable {

	/**
	 * Fetched when the instance is built; onCreate fetches it again if this gave null.
	 */
	ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();

	private String imageUrl;
	private String imageText;

	private String extraImageUrl1;
	private String extraImageUrl2;
	private String extraImageUrl3;
	private String extraImageUrl4;

	private Menu menu;
	private TextView bodyTextView;
	private TextView bodyText2View;
	private TextView categoryView;
	private String articleId;
	
	private int viewMode = 1;
	private int commentsCount = 0;
	private int likesCount = 0;
	private View likeButton;
	private Article article;
	/**
	 * Dot size for the page indicator: the drawables use it as raw pixels, while the PageControl
	 * gets it scaled by screen density.
	 */
	private int indicatorSize = 9;

	private com.facebook.ads.AdView facebookBannerAd;
	private com.facebook.ads.AdView facebookRectangleAd;
	private LinearLayout bannerContainer;
	private LinearLayout rectangleBannerContainer;

	/**
	 * Set by the ad listeners; hideLoadedAds reads facebookBannerShown and admobBannerLoaded to
	 * decide which rectangle slot to hide.
	 */
	private boolean facebookBannerLoaded = false;
	private boolean admobAdLoaded = false;
	private AdView admobBannerAd;
	private AdView admobRectangleAd;
	private boolean facebookBannerShown = false;
	private boolean facebookRectangleShown = false;
	private boolean admobBannerLoaded = false;
	private boolean admobRectangleLoaded = false;

	/**
	 * The RelativeLayout holding the AdMob banner; it is hidden when article ads are off or when
	 * the banner gives way to Facebook.
	 */
	View adContainer;
    /**
     * Kept as a field so reload can queue the same request object again.
     */
    private JsonArrayRequest articleRequest;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.article_activity_actions, menu);
        this.menu = menu;
        MenuItem menuItem = menu.findItem(R.id.com_actions);
        // The comments button lives in the action view of the menu item, so it exists only after
        // the menu is inflated; updateLikesBadge needs it.
        likeButton = MenuItemCompat.getActionView(menuItem).findViewById(R.id.comments_button);
        likeButton.setVisibility(View.VISIBLE);
        likeButton.setOnClickListener(this);
        updateLikesBadge();
        return true;
    }

	/**
	 * The text size item opens the main activity's dialog for this activity, and the Up arrow
	 * behaves like back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// get item's id
		int id = item.getItemId();
		// switch type
		switch (id) {
		case R.id.change_text_size:
		    AppSettings appSettings = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
			// show the text size dialog
			appSettings.getMainActivity().showTextSizeDialog(this);
			// true
			return true;

		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			// return super
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.article_layout);

        setProgressBarIndeterminateVisibility(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.mybackactionbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setTitle("");

        AppSettings appSettings = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());

		admobRectangleAd = (AdView) findViewById(R.id.adbig);

		// Built in code with the application context. Its unit id comes from the remote ad config
		// when that gives a non-empty value, otherwise from the string resource.
		admobBannerAd = new AdView(MeteoMaroc.getAppContext());
		admobBannerAd.setAdSize(AdSize.SMART_BANNER);
		AdConfig adConfig = appSettings.getAdConfig();
		if(adConfig != null && adConfig.getArticleTopBanner() != null && !"".equals(adConfig.getArticleTopBanner())) {
			admobBannerAd.setAdUnitId(adConfig.getArticleTopBanner());
		} else {
			admobBannerAd.setAdUnitId(getString(R.string.ad_article_top_rectangle_bloc_id_admob));
		}
		((RelativeLayout) findViewById(R.id.adviewLayout))
				.addView(admobBannerAd);
		adContainer = findViewById(R.id.adviewLayout);
		adContainer.setBackground(null);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Registered so onSharedPreferenceChanged can resize the body texts when the font size
		// setting changes.
		prefs.registerOnSharedPreferenceChangeListener(this);

		bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
		rectangleBannerContainer = (LinearLayout) findViewById(R.id.rectangle_banner_container);

		// With article ads off, only the AdMob banner layout is hidden and no ad is requested.
		// setupAds needs the two containers looked up just above.
		if (!appSettings.isArticleAdsEnabled()) {
			adContainer.setVisibility(View.GONE);
		} else {
			setupAds();
		}

		//
		// setup the actionbar.
		//

		// setup ActionBar icon.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");

		// get the image loader.
		if (imageLoader == null)
			imageLoader = VolleyManager.getInstance().getImageLoader();

		// get image view.
		NetworkImageView imageView = (NetworkImageView) findViewById(R.id.articleimage);

		// get intent
		Intent myIntent = getIntent();

		// set the source.
		imageUrl = myIntent.getStringExtra("ARTICLE_IMAGE");
		imageText = myIntent.getStringExtra("ARTICLE_IMAGE_TEXT");

		// check image url.
		if (imageUrl != null && !"".equals(imageUrl)) {
			// show the image
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageUrl(imageUrl, imageLoader);
		} else {
			// hide the image.
			imageView.setVisibility(View.GONE);

		}

		PageControl pageIndicator = (PageControl) findViewById(R.id.page_control);
		// The removeViews calls below take out children 1 to 4, so the switcher must hold at least
		// five child pages.
		SwipeView pageSwitcher = (SwipeView) findViewById(R.id.real_view_switcher);
		
		ShapeDrawable currentPageDrawable;
		ShapeDrawable otherPageDrawable;

		//
		// Content.
		//

		// Create a circle (ovals with same dimensions are circles)
		Shape currentPage = new OvalShape();

		// Resize the oval (needed because default is too big)
		currentPage.resize(indicatorSize, indicatorSize);

		Shape otherPage = new OvalShape();
		otherPage.resize(indicatorSize, indicatorSize);

		// Create currentPageDrawable drawable from the shape for the current
		// page
		currentPageDrawable = new ShapeDrawable(currentPage);

		// Also create otherPageDrawable drawable (for the rest)
		otherPageDrawable = new ShapeDrawable(otherPage);

		// Set the bounds for the drawable
		currentPageDrawable.setBounds(0, 0, indicatorSize, indicatorSize);
		otherPageDrawable.setBounds(0, 0, indicatorSize, indicatorSize);

		// Set the shape for the shape drawables
		currentPageDrawable.setShape(currentPage);
		otherPageDrawable.setShape(otherPage);

		// Set some colours
		currentPageDrawable.getPaint().setColor(Color.rgb(255, 141, 0));
		otherPageDrawable.getPaint().setColor(Color.rgb(11, 36, 97));

		// For example, a density of 2.0 turns the size of 9 into an 18 pixel indicator.
		pageIndicator
				.setIndicatorSize((int)(indicatorSize * getResources().getDisplayMetrics().density));

		// Extras ARTICLE_IMAGE0 to ARTICLE_IMAGE3 fill the four extra slots. Each one present is
		// shown and, when tapped, opens ImageActivity with its URL and the shared caption.
		extraImageUrl1 = myIntent.getStringExtra("ARTICLE_IMAGE0");

		if (extraImageUrl1 != null && !"".equals(extraImageUrl1)) {
			((NetworkImageView) findViewById(R.id.articleimage1))
					.setVisibility(View.VISIBLE);
			((NetworkImageView) findViewById(R.id.articleimage1)).setImageUrl(
					extraImageUrl1, imageLoader);
			((NetworkImageView) findViewById(R.id.articleimage1))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent myIntent = new Intent(ArticleActivity.this,
									ImageActivity.class);
							myIntent.putExtra("ARTICLE_IMAGE",
									extraImageUrl1);
							myIntent.putExtra("ARTICLE_IMAGE_TEXT",
									imageText);
							startActivity(myIntent);
						}
					});
		} else {
			((NetworkImageView) findViewById(R.id.articleimage1))
					.setVisibility(View.GONE);
			// Without a first extra image, only page 0 stays and the indicator hides. The removed
			// image views leave the hierarchy, so the later missing-slot checks find null and skip
			// their own removal.
			pageSwitcher.removeViews(1, 4);
			pageIndicator.setVisibility(View.GONE);
		}

		extraImageUrl2 = myIntent.getStringExtra("ARTICLE_IMAGE1");

		if (extraImageUrl2 != null && !"".equals(extraImageUrl2)) {
			((NetworkImageView) findViewById(R.id.articleimage2))
					.setVisibility(View.VISIBLE);
			((NetworkImageView) findViewById(R.id.articleimage2)).setImageUrl(
					extraImageUrl2, imageLoader);
			((NetworkImageView) findViewById(R.id.articleimage2))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent myIntent = new Intent(ArticleActivity.this,
									ImageActivity.class);
							myIntent.putExtra("ARTICLE_IMAGE",
									extraImageUrl2);
							myIntent.putExtra("ARTICLE_IMAGE_TEXT",
									imageText);
							startActivity(myIntent);
						}
					});
		} else {
			// Each later missing slot drops its page and every page after it, unless an earlier
			// slot already dropped them; images after a gap are never shown.
			if (findViewById(R.id.articleimage2) != null) pageSwitcher.removeViews(2, 3);
		}

		extraImageUrl3 = myIntent.getStringExtra("ARTICLE_IMAGE2");

		if (extraImageUrl3 != null && !"".equals(extraImageUrl3)) {
			((NetworkImageView) findViewById(R.id.articleimage3))
					.setVisibility(View.VISIBLE);
			((NetworkImageView) findViewById(R.id.articleimage3)).setImageUrl(
					extraImageUrl3, imageLoader);
			((NetworkImageView) findViewById(R.id.articleimage3))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent myIntent = new Intent(ArticleActivity.this,
									ImageActivity.class);
							myIntent.putExtra("ARTICLE_IMAGE",
									extraImageUrl3);
							myIntent.putExtra("ARTICLE_IMAGE_TEXT",
									imageText);
							startActivity(myIntent);
						}
					});
		} else {
			if (findViewById(R.id.articleimage3) != null) pageSwitcher.removeViews(3, 2);
		}

		extraImageUrl4 = myIntent.getStringExtra("ARTICLE_IMAGE3");

		if (extraImageUrl4 != null && !"".equals(extraImageUrl4)) {
			((NetworkImageView) findViewById(R.id.articleimage4))
					.setVisibility(View.VISIBLE);
			((NetworkImageView) findViewById(R.id.articleimage4)).setImageUrl(
					extraImageUrl4, imageLoader);
			((NetworkImageView) findViewById(R.id.articleimage4))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent myIntent = new Intent(ArticleActivity.this,
									ImageActivity.class);
							myIntent.putExtra("ARTICLE_IMAGE",
									extraImageUrl4);
							myIntent.putExtra("ARTICLE_IMAGE_TEXT",
									imageText);
							startActivity(myIntent);
						}
					});
		} else {
			if (findViewById(R.id.articleimage4) != null) pageSwitcher.removeViews(4, 1);
		}

		pageSwitcher.setPageControl(pageIndicator);

		pageIndicator.setActiveDrawable(currentPageDrawable);
		pageIndicator.setInactiveDrawable(otherPageDrawable);

		// image url.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(ArticleActivity.this,
						ImageActivity.class);
				myIntent.putExtra("ARTICLE_IMAGE", imageUrl);
				myIntent.putExtra("ARTICLE_IMAGE_TEXT", imageText);
				startActivity(myIntent);
			}
		});

		//
		// Get the type-face
		//
        Typeface typeFaceBold = Typeface.createFromAsset(this.getAssets(), "RobotoB.ttf");
        TextView countryView = (TextView) findViewById(R.id.artcile_country);
        countryView.setTypeface(typeFaceBold);
        countryView.setText(myIntent.getStringExtra("ARTICLE_COUNTRY"));
		
        categoryView = (TextView) findViewById(R.id.artcile_category);
        categoryView.setText(myIntent.getStringExtra("ARTICLE_SUBCATEGORY"));
		categoryView.setTypeface(typeFaceBold);
		
        // These counts from the Intent feed the badge until the response brings an Article; after
        // that, updateLikesBadge reads the counts from the Article.
        commentsCount = myIntent.getIntExtra("COMMENTS_NUMBER", 0);
        likesCount = myIntent.getIntExtra("LIKES_NUMBER", 0);
		// get the details text.
		bodyTextView = (TextView) findViewById(R.id.text);
        Typeface typeFaceRegular = Typeface.createFromAsset(this.getAssets(), "RobotoR.ttf");
		bodyTextView.setTypeface(typeFaceRegular);
		// Size in sp from the shared preference, 16 when unset; onSharedPreferenceChanged keeps
		// both texts in step afterwards.
		bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				prefs.getInt("moobilesoftarticlefontsize", 16));
		
		bodyText2View = (TextView) findViewById(R.id.text2);
		bodyText2View.setTypeface(typeFaceRegular);
		bodyText2View.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				prefs.getInt("moobilesoftarticlefontsize", 16));

		// get the article id.
		// The id defaults to "0" when the extra is missing; a data URI, when present, overrides it
		// with its last path segment.
		articleId = String.valueOf(getIntent().getIntExtra("ARTICLE_ID",
				0));

		Uri data = myIntent.getData();
		if (data != null) {
			articleId = String.valueOf(data.getLastPathSegment());
			System.out.println("INTENT BIG :" + data.getLastPathSegment());
			Toast.makeText(this, data.getLastPathSegment(),
					Toast.LENGTH_LONG);
		}

		// do the request.
		String usrid = prefs.getString("ukusrid", "ukusrid");

        // The phone language is the display name of the default locale, not its code; it and
        // the user id are URL-encoded, as they may hold spaces or other letters.
        String requestUrl = ((WeatherManager)appSettings).articleDetailsUrl
                + "&articleid=" + articleId
                + "&" + "usrid=" + Uri.encode(usrid)
                + "&" + "phonelang=" + Uri.encode(Locale.getDefault().getDisplayLanguage())
                + "&" + "lang=EN";

        articleRequest = new JsonArrayRequest(
                requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each element builds a fresh Article and overwrites the views, so with several
                // elements the last one that parses wins. A JSONException abandons that element
                // from the failing field on, prints the trace and moves to the next element.
                for (int i = 0; i < response.length(); ++i) {
                    try {
                        JSONObject obj = response.getJSONObject(i);

                    	Article newsObj = new Article();
                        //
                        newsObj.setTitle(obj.getString("title"));
                        //
                        if (obj.getString("type").equals("IMAGE"))
                            newsObj.setMediaType(MediaType.IMAGE);
                        else
                            newsObj.setMediaType(MediaType.VIDEO);

                        newsObj.setSmallImage(obj.getString("smallimage"));

                        //
                        newsObj.setImage(obj.getString("image"));
                        //
                        newsObj.setShortText(obj.getString("shorttext"));
                        //
                        newsObj.setDate(obj.getString("date"));

                        newsObj.setSource(obj.getString("source"));
                        newsObj.setId(obj.getInt("id"));

                        newsObj.setCountry(obj.getString("country"));

                        newsObj.setCommentsCount(obj.getInt("comments"));

                        // One string split on semicolons; for example, "a.jpg;b.jpg" gives two
                        // entries.
                        String[] secondaryImagesArray = obj
                                .getString("secondaryimages")
                                .split(";");

                        newsObj.setSecondaryImages(secondaryImagesArray);

                        // A positive commentallowed or likeallowed value turns that action off;
                        // zero or less leaves the setter uncalled.
                        if (obj.getInt("commentallowed") > 0)
                            newsObj.setCommentAllowed(false);

                        if (obj.getInt("likeallowed") > 0)
                            newsObj.setLikeAllowed(false);

                        newsObj.setLikesCount(obj.getInt("likes"));

                        newsObj.setReloadable(ArticleActivity.this);

                        article = newsObj;

                        // Also copied to the fields, though updateLikesBadge takes them from
                        // article whenever it is set.
                        commentsCount = obj.getInt("comments");
                        likesCount = obj.getInt("likes");

                        //
                        bodyTextView.setMovementMethod(ArticleMovementMethod.getInstance(ArticleActivity.this));
                        bodyTextView
                                .setText(Html.fromHtml(
                                        obj.getString("text"),
                                        new UrlImageGetter(ArticleActivity.this,
                                                bodyTextView), null));


                        bodyText2View.setMovementMethod(ArticleMovementMethod.getInstance(ArticleActivity.this));
                        bodyText2View
                                .setText(Html.fromHtml(
                                        obj.getString("text2"),
                                        new UrlImageGetter(ArticleActivity.this,
                                                bodyText2View), null));

                        // get article type.
                        ArticleType articleType = ArticleType.FORECAST;

                        if (obj.getString("field").equals("ALERT"))
                            articleType = ArticleType.ALERT;
                        else if (obj.getString("field").equals("DISASTER"))
                            articleType = ArticleType.DISASTER;

                        int iconId = WeatherUtils.getArticleTypeDrawable(articleType);
                        categoryView.setBackgroundResource(iconId);

                        // The response can arrive before the menu is inflated. Then likeButton is
                        // still null, and onCreateOptionsMenu draws the badge later instead.
                        if (menu != null) {
                            updateLikesBadge();
                        }

                    } catch (JSONException e) {
                    	e.printStackTrace();
                    }
                }

                // Runs after the loop even when every element failed, so the spinner always stops.
                // An empty array leaves the body text as the layout set it.
                setProgressBarIndeterminateVisibility(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the request fails as a whole, the body shows a fixed message instead of
                // article text.
                bodyTextView.setText(getResources().getString(
                        R.string.problem_with_article));
                setProgressBarIndeterminateVisibility(false);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(articleRequest);
	}

	/**
	 * Sets up two ad slots, a banner and a rectangle, each with an AdMob view and a Facebook view.
	 * The provider with the smaller configured delay is tried first, and on a tie Facebook goes
	 * first. When the first provider fails, its listener hides its own view and starts the other
	 * provider.
	 */
	private void setupAds() {
		AppSettings appSettings = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
		AdRequest adRequest = appSettings.getAdRequest();

		facebookBannerAd = new com.facebook.ads.AdView(this,
				"YOUR_FACEBOOK_PLACEMENT_ID",
				com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		facebookRectangleAd = new com.facebook.ads.AdView(this,
				"YOUR_FACEBOOK_PLACEMENT_ID",
				com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);

		if (appSettings.getAdDelay(AdProvider.ADMOB) < appSettings.getAdDelay(AdProvider.FACEBOOK)) {
			// AdMob first: a failure hides the AdMob layout, requests the Facebook banner and
			// shows its container.
			admobBannerAd.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					adContainer.setVisibility(View.GONE);
					facebookBannerAd.loadAd(); // Request Facebook Ad
					bannerContainer.setVisibility(View.VISIBLE); // Show FB banner container
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					admobAdLoaded = true;
					admobBannerLoaded = true;
					hideLoadedAds();
				}
			});

			// load admob banner
			admobBannerAd.loadAd(adRequest);
		} else {
			// Facebook first: on error, its container hides and the AdMob banner loads into the
			// layout shown again. On success, the Facebook container shows and the AdMob layout
			// hides.
			facebookBannerAd.setAdListener(new AbstractAdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					super.onError(ad, adError);
					bannerContainer.setVisibility(View.GONE);
					adContainer.setVisibility(View.VISIBLE);
                    AdRequest adRequest = ((AppSettings) ServiceLocator.getService(
                            WeatherManager.class.getName())).getAdRequest();
					// This listener ends the chain: an AdMob failure after a Facebook error tries
					// nothing further.
					admobBannerAd.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							admobAdLoaded = true;
							admobBannerLoaded = true;
							hideLoadedAds();
						}
					});
					admobBannerAd.loadAd(adRequest);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					super.onAdLoaded(ad);
					facebookBannerLoaded = true;
					bannerContainer.setVisibility(View.VISIBLE);
					adContainer.setVisibility(View.GONE);
					facebookBannerShown = true;
					hideLoadedAds();
				}
			});

			facebookBannerAd.loadAd();
		}

		// Added on both paths, so the container always holds the Facebook view, whether or not it
		// is visible.
		bannerContainer.addView(facebookBannerAd);

		if (appSettings.getAdDelay(AdProvider.ADMOB) < appSettings.getAdDelay(AdProvider.FACEBOOK)) {
			// The rectangle slot follows the same pattern, but it hides or shows admobRectangleAd
			// itself rather than a surrounding layout.
			admobRectangleAd.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					admobRectangleAd.setVisibility(View.GONE);
					facebookRectangleAd.loadAd(); // Request Facebook Ad
					rectangleBannerContainer.setVisibility(View.VISIBLE); // Show FB banner container
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					admobAdLoaded = true;
					admobRectangleLoaded = true;
					hideLoadedAds();
				}
			});
			admobRectangleAd.loadAd(adRequest);
		} else {
			facebookRectangleAd.setAdListener(new AbstractAdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					super.onError(ad, adError);
					rectangleBannerContainer.setVisibility(View.GONE);
					admobRectangleAd.setVisibility(View.VISIBLE);
                    AdRequest adRequest = ((AppSettings) ServiceLocator.getService(
                            WeatherManager.class.getName())).getAdRequest();
					admobRectangleAd.loadAd(adRequest);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					super.onAdLoaded(ad);
					facebookRectangleShown = true;
					rectangleBannerContainer.setVisibility(View.VISIBLE);
					admobRectangleAd.setVisibility(View.GONE);
					hideLoadedAds();
				}
			});

			facebookRectangleAd.loadAd();
		}

		rectangleBannerContainer.addView(facebookRectangleAd);
	}

	/**
	 * Once a provider's banner appears, that provider's rectangle is hidden: a shown Facebook
	 * banner hides the Facebook rectangle container, and a loaded AdMob banner hides the AdMob
	 * rectangle. Rectangle listeners call this too, so a rectangle that loads later is hidden
	 * again.
	 */
	private void hideLoadedAds() {
		if (facebookBannerShown) {
			rectangleBannerContainer.setVisibility(View.GONE);
		}
		if (admobBannerLoaded) {
			admobRectangleAd.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Reacts only to the font size key, reading it in sp with the same default of 16 as
		// onCreate.
		if (key.equals("moobilesoftarticlefontsize")) {
			int size = sharedPreferences.getInt("moobilesoftarticlefontsize",
					16);
			bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			bodyText2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

    /**
     * Needs likeButton, so it can run only after onCreateOptionsMenu. It prefers the Article's
     * counts over the Intent's, and writes the likes count into the comments_count view.
     */
    private void updateLikesBadge() {
        TextView likes = (TextView) likeButton.findViewById(R.id.comments_count);

        if(article != null) {
            commentsCount = article.getCommentsCount();
            likesCount = article.getLikesCount();
        }

        likes.setText(String.valueOf(likesCount));
        likes.setVisibility(View.VISIBLE);
    }

    @Override
    public void reload() {
        setProgressBarIndeterminateVisibility(true);
        // Queues the same request object again, so a reload fetches the same URL built in
        // onCreate. Having answered once, it would reach no listener on a not-modified reply, so
        // it goes to the network without the cache.
        articleRequest.setShouldCache(false);
        articleRequest.setCacheEntry(null);
        VolleyManager.getInstance().addToRequestQueue(articleRequest);
    }

	@Override
	protected void onDestroy() {
		// The Facebook views stay null when article ads are off, since setupAds never ran; each
		// view that exists is destroyed before the activity goes.
		if (facebookBannerAd != null) {
			facebookBannerAd.destroy();
		}
		if (admobBannerAd != null) {
			admobBannerAd.destroy();
		}
		if (facebookRectangleAd != null) {
			facebookRectangleAd.destroy();
		}
		if (admobRectangleAd != null) {
			admobRectangleAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Taps before the article has loaded do nothing. Otherwise a LikeTask runs for this
		// Article, or a toast appears if a positive likeallowed turned liking off.
		if (v == likeButton && article != null) {
		    if(article.isLikeAllowed()) {
                new LikeTask(article)
                        .execute();
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(
                        R.string.not_allowed_like), Toast.LENGTH_SHORT)
                        .show();
            }
		}
	}
}
