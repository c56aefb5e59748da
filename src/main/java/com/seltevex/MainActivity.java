/*
 * Hosts the app's main screen: a navigation drawer, a toolbar search box and an options menu that
 * swap fragments into the content frame, along with ads, analytics and an optional alert popup.
 * onCreate fetches the shared AppSettings object, starts ads and analytics, styles the drawer
 * menu, picks the first screen from the launch intent action, schedules an interstitial for four
 * seconds later and may show the alert popup. The drawer, the search box, search intents and the
 * popup's follow button all change screens by replacing the fragment in the content frame. Drawer
 * picks also record currentTitle, which updateTextSizeMenu reads to show or hide the text-size
 * item once optionsMenu exists. The nested WeatherFragment builds the forecast view once, loads a
 * banner from one of two ad networks with the other as fallback, and reports day swipes back
 * through onPageChanged into AppSettings.
 */
package com.seltevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.alerts.AlertFragment;
import com.apps.articles.ArticleDetailFragment;
import com.apps.articles.NewsFragment;
import com.apps.articles.UrlImageGetter;
import com.apps.cache.CacheStore;
import com.apps.citypicker.CitySearchFragment;
import com.apps.drawer.DrawerItemAdapter;
import com.apps.drawer.DrawerItem;
import com.apps.graphs.GraphsAdvancedFragment;
import com.apps.settings.SettingsFragment;
import com.apps.technicalmaps.TechnicalMapsFragment;
import com.apps.util.CustomTypefaceSpan;
import com.apps.util.ServiceLocator;
import com.apps.views.DetailType;
import com.apps.weather2.AdConfig;
import com.apps.weather2.AdProvider;
import com.apps.weather2.AppSettings;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.SelectionType;
import com.apps.weather2.WeatherManager;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.seltevex.englandweather.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * Implements the drawer item listener and the SwipeView page listener, so both callbacks arrive
 * here. Fields such as preferences, fragmentManager and optionsMenu are filled in onCreate and
 * onCreateOptionsMenu, and many later methods read them, so those two callbacks must run first.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeView.OnPageChangedListener
{
    /**
     * Created in onCreate and loaded by the delayed task scheduled there. It is shown only from
     * its own load callback.
     */
    private InterstitialAd interstitialAd;
    /**
     * Activity passed to showTextSizeDialog. The seek bar listener keeps reading preferences
     * through it after that method has returned.
     */
    private Activity textSizeActivity;
    /**
     * Set in onCreate and null before that, which is why onNewIntent and showCityOptions check it.
     */
    FragmentManager fragmentManager;
    /**
     * Cancelled with interruption in onDestroy when it is non-null.
     */
    AsyncTask<Void, Void, Void> loadTask;
    /**
     * Created in onCreate and used by messageHandler, so status messages must not arrive before
     * onCreate has run.
     */
    protected ProgressDialog progressDialog;
    /**
     * The one map fragment instance, created in onCreate and reused by every path that shows the
     * map, so its cached view is kept when the user switches away and back.
     */
    private WeatherFragment weatherFragment;
    /**
     * Assigned by WeatherFragment.onCreateView from its own layout.
     */
    public AdView adView;
    /**
     * Menu received in onCreateOptionsMenu. setTextSizeMenuVisible dereferences it, so
     * updateTextSizeMenu works only after that callback has run.
     */
    private Menu optionsMenu;
    /**
     * Created in onCreate only when the alert popup is due. showAlertPopup uses it without a null
     * check.
     */
    private Dialog popupDialog;
    /**
     * Given this activity as its context each time a success message arrives.
     */
    private CacheStore cacheStore = new CacheStore();
    /**
     * Settings object looked up from ServiceLocator in onCreate. Drawer handlers, the search box,
     * back handling, the ad setup and the message handlers all read or write it.
     */
    private AppSettings preferences;
    /**
     * Obtained in onCreate. Each drawer switch logs a page view through it, and onDestroy ends its
     * session.
     */
    private GoogleAnalyticsTracker analyticsTracker;
    /**
     * Set only when the launch intent action is OPEN_MAIN_ACTION. It decides whether the
     * interstitial is shown once it has loaded.
     */
    boolean openMainOnStart = false;
    DrawerItemAdapter drawerAdapter = null;
    /**
     * Title of the last screen chosen from the drawer or at start-up. updateTextSizeMenu matches
     * it against the drawer titles.
     */
    private String currentTitle = "";
    List<DrawerItem> drawerItems = new ArrayList<DrawerItem>();
    String lastQuery = "";
    private com.google.a.a.a.b eventTracker = new com.google.a.a.a.b();
    private boolean backPressedOnce = false;
    /**
     * Counts back presses since the last reset. onBackPressed warns when it is zero and leaves
     * when it is one. It goes back to zero whenever a press clears a day or map selection, and on
     * every press by a subscribed user.
     */
    private int backPressCount = 0;
    /**
     * Handles status messages from background work on the main thread. The Handler is built while
     * the activity is being constructed, so it binds to that thread's looper. Each message carries
     * its text in obj.
     */
    final Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                default:
                    break;
                // Success: records the current time as the last update, gives the cache store this
                // context, shows the message text and closes the progress dialog if it is open.
                case 1:
                    String cityName = (String) msg.obj;
                    Date date = new Date();
                    MainActivity.this.preferences.setLastUpdate(date.getTime());
                    cacheStore.setContext(MainActivity.this);
                    Toast.makeText(MainActivity.this, cityName, Toast.LENGTH_LONG).show();
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    break;
                // Failure: shows the text with an error prefix and closes the dialog if it is
                // open.
                case 0:
                    cityName = (String) msg.obj;
                    Toast.makeText(MainActivity.this, "Error: " + cityName, Toast.LENGTH_LONG).show();
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    break;
                // Progress update: replaces the dialog's text, but only while the dialog is
                // showing. Otherwise the new text is dropped.
                case 2:
                    if (progressDialog.isShowing()) progressDialog.setMessage((String) msg.obj);

                    break;
            }

        }
    };
    /**
     * Handler handed out by getSettingsHandler. Codes 0 and 1 both switch ads off in the settings,
     * and any other code does nothing.
     */
    final Handler settingsHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                default:
                    break;
                case 0:
                    preferences.setAdsEnabled(false);
                    break;
                case 1:
                    preferences.setAdsEnabled(false);
                  break;

            }

        }
    };
    private boolean flag = false;
    private int interval = 1000;

    /**
     * Drawer callback. Each known item logs a page view under the /UKWeather/ prefix plus a title,
     * replaces the content frame with its screen and sets currentTitle. Only the map item reuses
     * weatherFragment; every other item builds a new fragment each time. An unknown id leaves the
     * screen as it is, but the drawer still closes and the text-size item is checked again.
     * Returning true marks the tapped item as the selected one.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem)
    {
        int id = menuItem.getItemId();
        if (id == R.id.drawer_weather_forecast_map)
        {

            analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_weather_forecast_map_title));
            preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
            fragmentManager.beginTransaction().replace(R.id.content_frame, weatherFragment).commit();
            currentTitle = getString(R.string.drawer_weather_forecast_map_title);
        } else if (id == R.id.drawer_weather_forecast_text)
        {
            analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_weather_forecast_text_title));
            ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();
            preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
            fragmentManager.beginTransaction().replace(R.id.content_frame, articleDetailFragment).commit();
            currentTitle = getString(R.string.drawer_weather_forecast_text_title);
        }
        else if (id == R.id.drawer_graphs)
        {

            analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_graphs_title));
            GraphsAdvancedFragment graphsAdvancedFragment = new GraphsAdvancedFragment();
            preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
            fragmentManager.beginTransaction().replace(R.id.content_frame, graphsAdvancedFragment).commit();
            currentTitle = getString(R.string.drawer_graphs_title);
        }
        else
        {
            if (id == R.id.drawer_alert)
            {
                analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_alert_title));
                AlertFragment alertFragment = new AlertFragment();
                // The alert item passes ALERT_MENU_SELECTION, while the other items pass
                // MENU_SELECTION.
                preferences.getSelectionIndex(SelectionType.ALERT_MENU_SELECTION);
                fragmentManager.beginTransaction().replace(R.id.content_frame, alertFragment).commit();
                currentTitle = getString(R.string.drawer_alert_title);
            }
            else if (id == R.id.drawer_technical_map) {
                analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_technical_map_title));
                TechnicalMapsFragment technicalMapsFragment = new TechnicalMapsFragment();
                preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
                fragmentManager.beginTransaction().replace(R.id.content_frame, technicalMapsFragment).commit();
                currentTitle = getString(R.string.drawer_technical_map_title);
            }

            else if (id == R.id.drawer_news_local) {
                analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_news_local_title));
                // The three news items differ only in the key given to NewsFragment and in the
                // title they record.
                NewsFragment alertWindow = new NewsFragment("LOCAL");
                preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
                fragmentManager.beginTransaction().replace(R.id.content_frame, alertWindow).commit();
                currentTitle = getString(R.string.drawer_news_local_title);
            }

            else if (id == R.id.drawer_news_regional) {
                analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_alert_title));
                NewsFragment alertWindow = new NewsFragment("ARABWORLD");
                preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
                fragmentManager.beginTransaction().replace(R.id.content_frame, alertWindow).commit();
                currentTitle = getString(R.string.drawer_news_regional_title);
            }
            else if (id == R.id.drawer_news_world) {
                analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_news_title));
                NewsFragment alertWindow = new NewsFragment("WORLD");
                preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
                fragmentManager.beginTransaction().replace(R.id.content_frame, alertWindow).commit();
                currentTitle = getString(R.string.drawer_news_world_title);
            }
             else if (id == R.id.drawer_options_city) {
                analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_options_city_title));
                // The drawer opens city search with an empty query string, while the search box
                // and search intents pass the typed text.
                CitySearchFragment cityOptionsWindow = new CitySearchFragment("");
                preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
                fragmentManager.beginTransaction().replace(R.id.content_frame, cityOptionsWindow).commit();
                currentTitle = getString(R.string.drawer_options_city_title);
            }

              else if (id == R.id.drawer_options_general) {
                analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_options_general_title));
                SettingsFragment optionsWindow = new SettingsFragment();
                preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
                fragmentManager.beginTransaction().replace(R.id.content_frame, optionsWindow).commit();
                currentTitle = getString(R.string.drawer_options_general_title);
            }
            else if (id == R.id.drawer_about)
            {
                analyticsTracker.trackPageView("/UKWeather/" + getString(R.string.drawer_about_title));
                AboutFragment aboutFragment = new AboutFragment();
                preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
                fragmentManager.beginTransaction().replace(R.id.content_frame, aboutFragment).commit();
                currentTitle = getString(R.string.drawer_about_title);
            }
        }
        // The drawer closes for every id, including ids that no branch matched.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Needs optionsMenu to be set; see setTextSizeMenuVisible.
        updateTextSizeMenu();
        return true;
    }

    /**
     * Receives intents delivered to this existing activity. A search intent opens city search with
     * its query, and any other action is ignored. Unlike the drawer, this leaves currentTitle
     * unchanged, so the text-size item keeps its last visibility.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            String query = intent.getStringExtra(SearchManager.QUERY);


            // fragmentManager stays null until onCreate assigns it.
            if (fragmentManager != null)
            {
                preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
                CitySearchFragment cityOptionsWindow = new CitySearchFragment(query);
                fragmentManager.beginTransaction().replace(R.id.content_frame, cityOptionsWindow).commit();
            }
        }
    }

    /**
     * Puts the shared weatherFragment back into the content frame; reload goes through here too.
     * currentTitle is not changed.
     */
    public void showWeatherFragment()
    {
        fragmentManager.beginTransaction().replace(R.id.content_frame, weatherFragment).commit();
    }

    /**
     * Opens a news screen built with NewsFragment's no-argument constructor. The alert popup's
     * follow button calls this.
     */
    public void showAlertWindow()
    {
        NewsFragment alertWindow = new NewsFragment();
        analyticsTracker.trackPageView("/UKWeather/ALERT_WINDOW");
        preferences.getSelectionIndex(SelectionType.MAP_MODE_SELECTION);
        fragmentManager.beginTransaction().replace(R.id.content_frame, alertWindow).commit();
    }

    public void onCityClick()
    {
        showCityOptions();
    }

    public void reload()
    {
        showWeatherFragment();
    }

    /**
     * Opens city search with an empty query. Does nothing if it is called before onCreate has set
     * fragmentManager.
     */
    public void showCityOptions()
    {
        if (fragmentManager != null)
        {

            CitySearchFragment cityOptionsWindow = new CitySearchFragment("");
            fragmentManager.beginTransaction().replace(R.id.content_frame, cityOptionsWindow).commit();
        }
    }

    /**
     * The window feature request runs first because it must come before setContentView adds any
     * content. The settings object is fetched and handed this activity before the layout, menus
     * and fragments are built, since all of those read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        this.analyticsTracker = GoogleAnalyticsTracker.getInstance();
        // Looked up under WeatherManager's class name and cast to AppSettings; setMainActivity
        // then gives it this activity.
        preferences = (AppSettings) ServiceLocator.get(WeatherManager.class.getName());
        preferences.setMainActivity(this);
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        // Ads start with the config's app id when the config exists and the id is non-null and
        // non-empty; otherwise they start with the built-in fallback id.
        AdConfig adConfig = preferences.getAdConfig();
        if(adConfig!=null && (adConfig.getAppId()!=null && !"".equals(adConfig.getAppId()))){
            MobileAds.initialize(this, adConfig.getAppId());
        }
        else  {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        }
        // Starts the session that onDestroy stops, then logs a start-up event and the root page
        // view.
        analyticsTracker.startNewSession("UA-00000000-0", 20, this);
        analyticsTracker.trackEvent("MAinACtivit", "Started", "blbla", 3);
        analyticsTracker.trackPageView("/UKWeather");

        // Published under this key so other code can fetch the tracker from ServiceLocator.
        ServiceLocator.register("GoogleAnalyticsTracker", this.analyticsTracker);
        setContentView(R.layout.activity_main);
        final Typeface mediumFont = Typeface.createFromAsset(this.getAssets(), "RobotoB.ttf");
        // The whole app name is styled with the bold asset font through TypefaceSpan2.
        SpannableString appSpannableTitle = new SpannableString(getString(R.string.app_name));
        appSpannableTitle.setSpan(new TypefaceSpan2(this, "RobotoB.ttf"), 0, appSpannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(appSpannableTitle);
        // The subtitle rules run in order. The alert text is set when it is non-empty, and then a
        // non-premium user has it replaced by the server problem string, so the alert text never
        // shows as subtitle for non-premium users.
        if(!"".equals(preferences.getAlertText())){
        this.getSupportActionBar().setSubtitle(preferences.getAlertText());
        }
        if(!preferences.isPremium()){
            this.getSupportActionBar().setSubtitle(getResources().getString(R.string.serverproblem_string));
        }
               this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.mybackactionbar));
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle keeps the toolbar's drawer icon in step with the drawer; syncState sets the
        // icon for the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
      // Restyles every drawer entry and every entry of its submenus. Each helper wraps the current
      // title in a new SpannableString, which keeps the spans already on it, so each title ends up
      // with both the font span and the text appearance span.
      Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            // apply the font to sub menu items as well
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyMenuFont(subMenuItem, mediumFont);
                    applyMenuTextAppearance(subMenuItem, R.style.style0);


                }
            }

            applyMenuFont(mi, mediumFont);
            applyMenuTextAppearance(mi, R.style.style0);
        }

        if("".equals(preferences.getAlertText())){
        }
        // Created once here, so every later switch to the map reuses this instance.
        weatherFragment = new WeatherFragment();
        fragmentManager = getFragmentManager();
        // The launch action picks the first screen. Alert, detailed text forecast and local news
        // each get their own fragment. OPEN_MAIN_ACTION and any other action show the weather map,
        // but only OPEN_MAIN_ACTION sets openMainOnStart. These start-up paths set currentTitle
        // but log no page view.
        if ("OPEN_ALERT_FRAGMENT_ACTION".equals(getIntent().getAction()))
        {
            AlertFragment alertFragment = new AlertFragment();
             fragmentManager.beginTransaction().replace(R.id.content_frame, alertFragment).commit();
            currentTitle = getString(R.string.drawer_alert_title);
        }
        else if ("OPEN_DETAILED_FORECAST_FRAGMENT_ACTION".equals(getIntent().getAction()))
        {
            ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();
             fragmentManager.beginTransaction().replace(R.id.content_frame, articleDetailFragment).commit();
            currentTitle = getString(R.string.drawer_weather_forecast_text_title);
        }
        else if ("OPEN_LOCAL_NEWS_FRAGMENT_ACTION".equals(getIntent().getAction()))
        {
            NewsFragment newsFragment = new NewsFragment("LOCAL");
             fragmentManager.beginTransaction().replace(R.id.content_frame, newsFragment).commit();
            currentTitle = getString(R.string.drawer_news_local_title);
        }
       else  if ("OPEN_MAIN_ACTION".equals(getIntent().getAction()))
        {
         fragmentManager.beginTransaction().replace(R.id.content_frame, weatherFragment).commit();
        currentTitle = getString(R.string.drawer_weather_forecast_map_title);
            openMainOnStart=true;
    }

        else {
            fragmentManager.beginTransaction().replace(R.id.content_frame, weatherFragment).commit();
            currentTitle = getString(R.string.drawer_weather_forecast_map_title);
        }

        interstitialAd=new InterstitialAd(this);

        // load the interstitial a few seconds after start-up
        Handler handler=new Handler();
        // Runs 4000 ms after creation on the main thread's looper. The inner runOnUiThread is
        // already on that thread, so it runs its body straight away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The ad unit and listener are set before the first loadAd. The same
                        // request object is reused for every retry.
                        final AdRequest adRequest = preferences.getAdRequest();

                        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdLoaded() {
                                if(openMainOnStart && preferences.isFirstLaunch()){
                                    interstitialAd.show();
                                }

                                setProgressBarIndeterminateVisibility(false);
                            }


                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                interstitialAd.loadAd(adRequest);
                            }


                        });

                        interstitialAd.loadAd(adRequest);
                    }
                });
            }
        }, 4000L);

        // The popup is shown only when the alert description is non-empty and neither the alert
        // colour nor the alert title colour equals Color.CYAN. showAlertPopup uses those two values
        // as fill colours.
        if(!"".equals(preferences.getAlertDescription()) && !"".equals(preferences.getAlertDescription()) && Color.CYAN != preferences.getAlertColor() && Color.CYAN != preferences.getAlertTitleColor()){
            // The dialog is built only on this path, so showAlertPopup must not run unless the
            // condition above held.
            this.popupDialog = new Dialog(this);
            showAlertPopup();
        }
    }

    /**
     * Fills in and shows the alert popup. The body gets the alert colour with square top corners
     * and rounded bottom corners, and the close link and follow button get fully rounded
     * backgrounds. The title and body show the alert's HTML. The window background is made
     * transparent so the drawn corners are what shows.
     */
    public void showAlertPopup(){
        final Typeface mediumFont = Typeface.createFromAsset(this.getAssets(), "RobotoR.ttf");
            popupDialog.setContentView(R.layout.custompopup);
            LinearLayout linearLayout=( LinearLayout)popupDialog.findViewById(R.id.alertwindow);
            GradientDrawable gd=new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left. So
            // {0,0,0,0,8,8,8,8} leaves both top corners square and rounds both bottom corners by 8
            // px.
            gd.setCornerRadii(new float[]{0, 0, 0, 0,8, 8, 8, 8});
            gd.setColor(preferences.getAlertColor());
            // A 3 px opaque white border; the follow button and the close link get the same
            // border.
            gd.setStroke(3, 0xFFFFFFFF);
            linearLayout.setBackground(gd);
            RelativeLayout titleLayout=( RelativeLayout)popupDialog.findViewById(R.id.alerttitlelayout);
            titleLayout.setBackgroundColor(preferences.getAlertTitleColor());
            TextView closeLink=(TextView)popupDialog.findViewById(R.id.txtclose);
            TextView followButton=(TextView)popupDialog.findViewById(R.id.btnfollow);
            followButton.setTypeface(mediumFont);

            GradientDrawable gd2=new GradientDrawable();
            gd2.setShape(GradientDrawable.RECTANGLE);
            // Eight equal radii round all four corners by 8 px.
            gd2.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
            gd2.setColor(preferences.getAlertColor());
            gd2.setStroke(3, 0xFFFFFFFF);
            followButton.setBackground(gd2);

          // Both text views get the regular asset font, and the same local is reused for the title
          // view.
          TextView title=(TextView) popupDialog.findViewById(R.id.alertwindowtext);
            title.setTypeface(mediumFont);

            title=(TextView) popupDialog.findViewById(R.id.alertwindowtitle);
            title.setTypeface(mediumFont);

            TextView titleTextView = (TextView) popupDialog.findViewById(R.id.alertwindowtitle);
            // UrlImageGetter, built with the target view, supplies drawables for img tags. No tag
            // handler is given, so other unknown tags are dropped.
            Spanned htmlAsSpannedTitle = Html.fromHtml(preferences.getAlertTitle(), new UrlImageGetter(this, titleTextView ), null);
            titleTextView.setText(htmlAsSpannedTitle);
            TextView contentTextView = (TextView) popupDialog.findViewById(R.id.alertwindowtext);
            Spanned htmlAsSpanned = Html.fromHtml(preferences.getAlertDescription(), new UrlImageGetter(this, contentTextView ), null);
            contentTextView.setText(htmlAsSpanned);
            GradientDrawable gd3=new GradientDrawable();
            gd3.setShape(GradientDrawable.RECTANGLE);
            gd3.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
            // The close link takes the title bar colour rather than the body colour.
            gd3.setColor(preferences.getAlertTitleColor());
            gd3.setStroke(3, 0xFFFFFFFF);
            closeLink.setBackground(gd3);
            closeLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    popupDialog.dismiss();
                }
            });
            // Follow opens the news screen first and then closes the popup.
            followButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v) {
                    showAlertWindow();
                    popupDialog.dismiss();
                }
            });
            // A transparent window background, so only the rounded drawables frame the content.
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupDialog.show();
    }
    /**
     * Puts the whole title, with the spans it already has, in the given typeface.
     * INCLUSIVE_INCLUSIVE lets the span grow over text inserted at either end, and an empty title
     * gets a zero-length span.
     */
    private void applyMenuFont(MenuItem mi, Typeface font) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Applies a text appearance style over the whole title, exclusive at both ends. Both span
     * helpers start from the item's current title, so calling one after the other stacks their
     * spans.
     */
    private void applyMenuTextAppearance(MenuItem mi, int textAppearance) {

        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new TextAppearanceSpan(this, textAppearance), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Shows the text-size item for the alert, technical map, graphs and text forecast screens.
     * Hides it for news, settings, city search, map, about and videos. Checks use contains and
     * stop at the first match, so their order decides any title that contains another. For
     * example, with currentTitle equal to the graphs title, the alert and technical map checks
     * fail and the item becomes visible. A title that matches none leaves the visibility as it
     * was.
     */
    private void updateTextSizeMenu() {

        if (currentTitle.contains(getString(R.string.drawer_alert_title))) {
            setTextSizeMenuVisible(true);
        } else if (currentTitle.contains(getString(R.string.drawer_technical_map_title))) {
            setTextSizeMenuVisible(true);
        } else if (currentTitle.contains(getString(R.string.drawer_graphs_title))) {
            setTextSizeMenuVisible(true);
        } else if (currentTitle.contains(getString(R.string.drawer_news_local_title))) {
            setTextSizeMenuVisible(false);
        } else if (currentTitle.contains(getString(R.string.drawer_news_regional_title))) {
            setTextSizeMenuVisible(false);
        } else if (currentTitle.contains(getString(R.string.drawer_news_world_title))) {
            setTextSizeMenuVisible(false);
        } else if (currentTitle.contains(getString(R.string.drawer_options_general_title))) {
           setTextSizeMenuVisible(false);
        } else if (currentTitle.contains(getString(R.string.drawer_options_city_title))) {
            setTextSizeMenuVisible(false);
        }
        else if (currentTitle.contains(getString(R.string.drawer_technical_map_title))) {
            setTextSizeMenuVisible(true);
        }
        else if (currentTitle.contains(getString(R.string.drawer_weather_forecast_map_title))) {
            setTextSizeMenuVisible(false);
        }
        else if (currentTitle.contains(getString(R.string.drawer_weather_forecast_text_title))) {
            setTextSizeMenuVisible(true);
        }

        else if (currentTitle.contains(getString(R.string.drawer_about_title))) {
            setTextSizeMenuVisible(false);
        }
        else if (currentTitle.contains(getString(R.string.drawer_videos_title))) {
            setTextSizeMenuVisible(false);
        }
    }

    /**
     * Needs optionsMenu to be set, so callers must run after onCreateOptionsMenu.
     */
    private void setTextSizeMenuVisible(boolean visible) {
        optionsMenu.findItem(R.id.change_text_size).setVisible(visible);
    }


    /**
     * Keeps the menu for later visibility changes, links the search box to this activity's
     * searchable config and handles submissions itself. updateTextSizeMenu runs at the end because
     * the start-up screen set currentTitle in onCreate, before any menu existed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.main, menu);
        this.optionsMenu = menu;

       final SearchView searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        // listening to search query text
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Hides the keyboard from whichever view has focus. With no focused view, the
                // keyboard is left alone.
                View view = MainActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                preferences.getSelectionIndex(SelectionType.MENU_SELECTION);
                // Opens city search with the submitted text, then empties and unfocuses the box so
                // it is ready for the next query.
                CitySearchFragment cityOptionsWindow = new CitySearchFragment(query);
                fragmentManager.beginTransaction().replace(R.id.content_frame, cityOptionsWindow).commit();
                searchView.setQuery("", false);
                searchView.setPressed(false);
                searchView.clearFocus();

                // Returning true tells SearchView that the query is handled, so it skips its
                // default action of launching a search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                    // Text changes while typing are consumed with no action.
                    return true;
            }
        });
        searchView.invalidate();

        updateTextSizeMenu();


        return true;
    }

    /**
     * Receives page changes from the detailed day SwipeView that WeatherFragment wires to this
     * activity, and stores the matching day in settings. For example, page 2 stores DAY_THREE.
     */
    @Override
    public void onPageChanged(int oldPage, int newPage)
    {
        preferences.setCurrentDay(dayForIndex(newPage));
    }

    /**
     * Pages 0 to 6 map in order to DAY_ONE through DAY_SEVEN. Any other page, negative or above 6,
     * gives null, which onPageChanged passes on as it is.
     */
    private DaySlot dayForIndex(int page) {
        switch (page) {
            case 0:
                return DaySlot.DAY_ONE;
            case 1:
                return DaySlot.DAY_TWO;
            case 2:
                return DaySlot.DAY_THREE;
            case 3:
                return DaySlot.DAY_FOUR;
            case 4:
                return DaySlot.DAY_FIVE;
            case 5:
                return DaySlot.DAY_SIX;
            case 6:
                return DaySlot.DAY_SEVEN;
            default:
                break;
        }
        return null;
    }

    /**
     * Each back press undoes one layer. An open drawer closes first. Otherwise a subscribed user
     * has notifications turned off and the counter reset, and the press goes on: a default day
     * other than NONE sets the current day to NONE, or else a map position other than NONE is
     * cleared, or else the first press shows a warning and the second hands off to the default
     * back handling. With nothing selected, two presses are needed: the count goes from 0 to 1
     * with a toast, and then 1 reaches super.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
            {
                if(preferences.isSubscribed()){
                    preferences.setNotificationsEnabled(false);
                    backPressCount=0;
                }
                // Any press that clears a selection resets the counter, so after clearing one, two
                // more presses are needed to leave.
                if (!preferences.getDefaultDay().equals(DaySlot.NONE)) {
                    preferences.setCurrentDay(DaySlot.NONE);
                    backPressCount=0;
                }else if(!(preferences.getMapPosition().equals(MapPosition.NONE))){
                    preferences.setMapPosition(MapPosition.NONE);
                    backPressCount=0;
                }else if(backPressCount==0){
                    // first press only warns, the second one leaves
                    backPressCount++;
                    Toast.makeText(this, getResources().getString(R.string.return_string), Toast.LENGTH_LONG).show();
                }else{
                    super.onBackPressed();
                }

            }
        System.gc();
    }

    @Override
    protected void onDestroy()
    {

        // Stops the session started in onCreate, then interrupts loadTask if one was assigned.
        analyticsTracker.stopSession();
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        super.onDestroy();
        // The process is ended right after the activity is finished, so no in-memory state
        // outlives it; one destroyed to be recreated (after a rotation, say) keeps the process.
        if (isFinishing())
            System.exit(0);

    }
    /**
     * Gives other code the handler that switches ads off.
     */
    public Handler getSettingsHandler()
    {

        return settingsHandler;
    }


    /**
     * The text-size item opens its dialog. Every item, including that one, is then passed to
     * super, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {

        if (menuItem.getItemId() == R.id.change_text_size) {
            showTextSizeDialog(this);
        }

        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Shows a seek bar dialog for the article font size, which is stored in the default
     * SharedPreferences under its key and read as 16 when the key is absent. The activity argument
     * supplies the inflater, strings and preferences, and is kept in textSizeActivity for the
     * listener.
     */
    public void showTextSizeDialog(Activity activity) {
        textSizeActivity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) textSizeActivity
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.textsize_activity_layout,
                (ViewGroup) textSizeActivity.findViewById(R.id.layout_dialog));

        builder.setTitle(textSizeActivity.getString(R.string.textsize_seekbar_title));
        builder.setView(layout);

        SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekBar1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(textSizeActivity);
        int fontSize = prefs.getInt("moobilesoftarticlefontsize", 16);
        // Progress is set before the range is set to 100. A SeekBar's default range is already 0
        // to 100, so a stored size up to 100 shows as it is. The listener is attached afterwards,
        // so this first value is not written back.
        seekBar.setProgress(fontSize);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Values of 10 or less jump to 100. For example, dragging to 8 calls
                // setProgress(100), which fires this listener again with 100 and stores it; the
                // outer call then stores the current progress, which is also 100.
                if (progress <= 10) {
                    seekBar.setProgress(100);
                }

                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(textSizeActivity);
                SharedPreferences.Editor e = prefs.edit();
                // Each change is written at once with commit, a synchronous write, so there is no
                // separate save when OK is pressed.
                e.putInt("moobilesoftarticlefontsize", seekBar.getProgress());
                e.commit();

            }
        });
        // OK only closes the dialog; the size has already been saved.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

        /**
         * Forecast screen. It builds its view once and keeps it in rootView, so adding the same
         * instance again returns the existing view with its state. It sets up a banner from two ad
         * networks, four map mode buttons that store the chosen detail type in settings, a page
         * indicator, and seven WebViews, one per day. All seven load the same asset HTML, and each
         * reports its day and period to settings when its page finishes.
         */
        public static class WeatherFragment extends Fragment
        {
            /**
             * Looked up in onCreateView; the click handlers and WebView callbacks write to it.
             */
            private AppSettings settings;

            private WeatherPanel weatherPanel;
            /**
             * The period reported by the day one WebView. It is MORNING unless the hour checks in
             * onCreateView change it.
             */
            private DayPeriod timeOfDay = DayPeriod.MORNING;

            /**
             * Page indicator dots, built in onCreateView.
             */
            private ShapeDrawable activeDot;
            private ShapeDrawable inactiveDot;

            /**
             * Dot diameter in pixels for the shapes; the indicator size is this value times the
             * screen density.
             */
            private int dotSize = 11;

            private SwipeView detailedSwipeView;
            private SwipeView realSwipeView;
            /**
             * Banner from the Google Mobile Ads library, added to the adviewLayout frame.
             */
            private AdView adView;
            /**
             * Banner from the Facebook Audience Network library, added to bannerContainer. Each
             * network serves as the fallback for the other.
             */
            private com.facebook.ads.AdView facebookAdView;
            private LinearLayout bannerContainer;
            private boolean facebookFailed = false;


            @Override
            public void onDestroy()
            {
                super.onDestroy();
            }

            /**
             * Puts all four mode buttons back to their unselected images. Each click handler calls
             * this before marking its own button, so after a click exactly one button shows as
             * selected.
             */
            private void resetIcons()
            {
                weatherIcon.setImageResource(R.drawable.weathericon50);
                popIcon.setImageResource(R.drawable.popicon45);
                windIcon.setImageResource(R.drawable.windicon50);
                ephemerisIcon.setImageResource(R.drawable.epemerisicon45);
            }

            /**
             * Needs rootView because it adds views into it; onCreateView calls it right after
             * inflating the layout.
             */
            private void setupAds()
            {
                AppSettings adSettings = (AppSettings) ServiceLocator.get(WeatherManager.class.getName());
                final AdRequest adRequest = adSettings.getAdRequest();
                adView = new AdView(MeteoMaroc.getAppContext());
                adView.setAdSize(AdSize.SMART_BANNER);
                AdConfig adConfig = adSettings.getAdConfig();
                if(adConfig!=null && adConfig.getArticleTopBanner()!=null && !"".equals(adConfig.getArticleTopBanner())){
                        adView.setAdUnitId(adConfig.getMainPageBannerBottom());
                    }
                      else {
                        adView.setAdUnitId(getString(R.string.ad_mainpage_bloc_id_admob));
                        }
                ((FrameLayout) rootView.findViewById(R.id.adviewLayout)).addView(adView);

                // Created before the branch so that both paths can either load it first or fall
                // back to it.
                facebookAdView = new com.facebook.ads.AdView(this.getActivity(), "YOUR_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                bannerContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
                // the network with the smaller delay is tried first, the other one is the fallback
                if(adSettings.getAdDelay(AdProvider.ADMOB) < adSettings.getAdDelay(AdProvider.FACEBOOK)){
                    adView.loadAd(adRequest);
                    final FrameLayout adFrame = (FrameLayout) rootView.findViewById(R.id.adviewLayout);
                    adFrame.setEnabled(true);
                    adView.setAdListener(new AdListener (  ) {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            rootView.findViewById(R.id.adviewLayout).setVisibility(View.GONE);
                            facebookAdView.loadAd();
                            adFrame.setBackground(null);
                            bannerContainer.setVisibility(View.VISIBLE);

                        }


                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adFrame.setBackground(null);
                        }


                    });
                } else {
                    // Also reached when the two delays are equal, so a tie tries Facebook first.
                    // For example, delays of 3 and 3 land here.
                    facebookAdView.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            super.onError(ad, adError);
                            AppSettings settings= (AppSettings) ServiceLocator.get(WeatherManager.class.getName());
                            AdRequest adRequest = settings.getAdRequest();
                            adView.loadAd(adRequest);
                            rootView.findViewById(R.id.adviewLayout).setBackground(null);
                            rootView.findViewById(R.id.adviewLayout).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                            facebookFailed=true;
                            rootView.findViewById(R.id.adviewLayout).setVisibility(View.GONE);
                            bannerContainer.setVisibility(View.VISIBLE);
                        }
                    });
                    facebookAdView.loadAd();
                }

                // Added in both branches, so the Facebook view sits in the container even when
                // AdMob serves the ad.
                bannerContainer.addView(facebookAdView);
            }



            /**
             * Builds everything only on the first call; later calls return the cached rootView
             * unchanged.
             */
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {
                if (rootView == null)
                {

                    rootView = inflater.inflate(R.layout.main, container, false);
                    bannerContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
                    AdSettings.addTestDevice("HASHED ID");
                    setupAds();
                    TextView cityName = (TextView) rootView.findViewById(R.id.main_city_name);
                    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "RobotoB.ttf");
                    cityName.setTypeface(font);
                    // settings must be set before any listener or WebView callback below can run,
                    // since they all read it.
                    settings = (AppSettings) ServiceLocator.get(WeatherManager.class.getName());
                    weatherIcon=(ImageView) rootView.findViewById(R.id.weather_mode_weather_menu);
                    popIcon=(ImageView) rootView.findViewById(R.id.weather_mode_pop_menu);
                    windIcon=(ImageView) rootView.findViewById(R.id.weather_mode_wind_menu);
                    ephemerisIcon=(ImageView) rootView.findViewById(R.id.weather_mode_ephemeris_menu);

                    // pick the period of the day shown first
                    int hour = settings.getCurrentHour();
                    // These three checks run in order and do not stop early, so the last threshold
                    // that hour exceeds decides the period. For example, with hour 10 and
                    // thresholds 5, 8 and 12, the result is EVENING. If hour exceeds none of them,
                    // the period stays MORNING.
                    if (hour > settings.getMorningHour())
                    {
                        timeOfDay = DayPeriod.NOON;
                    }
                    if (hour > settings.getNoonHour())
                    {
                        timeOfDay = DayPeriod.EVENING;
                    }
                    if (hour> settings.getEveningHour())
                    {
                        timeOfDay = DayPeriod.NIGHT;
                    }

                    ImageView weatherButton = (ImageView) rootView.findViewById(R.id.weather_mode_weather_menu);
                    // The weather condition button starts out highlighted.
                    weatherIcon.setImageResource(R.drawable.weathericon50_selected);
                    weatherButton.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            resetIcons();
                            settings.getSelectionIndex(SelectionType.MAP_MODE_SELECTION);
                            // Stores which detail the map shows. The other three buttons differ
                            // only in the DetailType they store and the icon they highlight.
                            settings.setForecastView(DetailType.WEATHER_CONDITION);
                            weatherIcon.setImageResource(R.drawable.weathericon50_selected);

                        }

                    });
                    ImageView modeButton = (ImageView) rootView.findViewById(R.id.weather_mode_wind_menu);
                    modeButton.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            resetIcons();
                            settings.getSelectionIndex(SelectionType.MAP_MODE_SELECTION);
                            settings.setForecastView(DetailType.WIND);
                            windIcon.setImageResource(R.drawable.windicon50_selected);

                        }

                    });

                    modeButton = (ImageView) rootView.findViewById(R.id.weather_mode_ephemeris_menu);
                    modeButton.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            resetIcons();
                            settings.getSelectionIndex(SelectionType.MAP_MODE_SELECTION);
                            settings.setForecastView(DetailType.EPHEMERIS);
                            ephemerisIcon.setImageResource(R.drawable.epemerisicon45_selected);

                        }

                    });

                    modeButton = (ImageView) rootView.findViewById(R.id.weather_mode_pop_menu);
                    modeButton.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            resetIcons();
                            settings.getSelectionIndex(SelectionType.MAP_MODE_SELECTION);
                            settings.setForecastView(DetailType.POP);
                            popIcon.setImageResource(R.drawable.popicon45_selected);


                        }

                    });
                    ((MainActivity)getActivity()).adView = (AdView)rootView.findViewById(R.id.ad);
                    // The indicator dots follow realSwipeView, while page changes of the detailed
                    // day view go to MainActivity.onPageChanged, which records the day. The cast
                    // assumes the host activity is MainActivity.
                    PageControl pageControl = (PageControl) rootView.findViewById(R.id.page_control);
                    realSwipeView = (SwipeView) rootView.findViewById(R.id.real_view_switcher);
                    realSwipeView.setPageControl(pageControl);
                    detailedSwipeView = (SwipeView) rootView.findViewById(R.id.detailed_day_data_window);
                    detailedSwipeView.setOnPageChangedListener((MainActivity)getActivity());
                    detailedSwipeView.scrollToPage(0);
                    // Read once from assets and reused for all seven WebViews. If opening or
                    // reading throws, the trace is printed, the first view is never loaded and the
                    // other six are given null.
                    String htmlText = null;
                    WebView webView = (WebView) rootView.findViewById(R.id.webview);
                    // JavaScript on, transparent background and software rendering; each of the
                    // seven views gets the same settings.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setBackgroundColor(Color.TRANSPARENT);

                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    webView.setWebViewClient(new WebViewClient()
                    {
                        // When day one's page finishes, settings receive day one with the period
                        // worked out above. Days two to four report MORNING, and days five to
                        // seven report NOON.
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            settings.setSelectedPeriod(DaySlot.DAY_ONE, timeOfDay);
                        }

                    });
                    AssetManager assetManager = getActivity().getAssets();

                    try
                    {
                        // The asset path comes from a string resource, and ACCESS_BUFFER reads the
                        // whole file into memory. The base URL makes relative links in the HTML
                        // resolve inside the assets folder.
                        InputStream inputStream = assetManager.open(getResources().getString(R.string.webviewpath), AssetManager.ACCESS_BUFFER);
                        htmlText = readStream(inputStream);
                        inputStream.close();
                        webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    // day two
                    webView = (WebView) rootView.findViewById(R.id.webview2);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {

                            settings.setSelectedPeriod(DaySlot.DAY_TWO, DayPeriod.MORNING);
                        }

                    });
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);
                    // day three
                    webView = (WebView) rootView.findViewById(R.id.webview3);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            settings.setSelectedPeriod(DaySlot.DAY_THREE, DayPeriod.MORNING);

                        }

                    });
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);

                    // day four
                    webView = (WebView) rootView.findViewById(R.id.webview4);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {

                            settings.setSelectedPeriod(DaySlot.DAY_FOUR, DayPeriod.MORNING);
                        }

                    });
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);

                    // day five
                    webView = (WebView) rootView.findViewById(R.id.webview5);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);

                    webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {

                            settings.setSelectedPeriod(DaySlot.DAY_FIVE, DayPeriod.NOON);
                        }

                    });

                    // day six
                    webView = (WebView) rootView.findViewById(R.id.webview6);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            settings.setSelectedPeriod(DaySlot.DAY_SIX, DayPeriod.NOON);
                        }

                    });

                    webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);


                    // day seven
                    webView = (WebView) rootView.findViewById(R.id.webview7);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                    webView.setBackgroundColor(Color.TRANSPARENT);

                    webView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            settings.setSelectedPeriod(DaySlot.DAY_SEVEN, DayPeriod.NOON);
                        }

                    });

                    webView.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);

                    // Two circles of dotSize pixels: orange for the current page and white for the
                    // others. Both the shape size and the drawable bounds are set to dotSize.
                    Shape activeShape = new OvalShape();
                    activeShape.resize(dotSize, dotSize);
                    Shape inactiveShape = new OvalShape();
                    inactiveShape.resize(dotSize, dotSize);

                    activeDot = new ShapeDrawable(activeShape);
                    inactiveDot = new ShapeDrawable(inactiveShape);

                    activeDot.setBounds(0, 0, dotSize, dotSize);
                    inactiveDot.setBounds(0, 0, dotSize, dotSize);

                    activeDot.setShape(activeShape);
                    inactiveDot.setShape(inactiveShape);

                    activeDot.getPaint().setColor(Color.rgb(255, 141, 0));
                    inactiveDot.getPaint().setColor(Color.WHITE);

                    // The indicator size scales the dot size by density and truncates: 11 × 1.5 =
                    // 16.5 becomes 16 px, and 11 × 2 gives 22 px.
                    pageControl.setIndicatorSize((int) (dotSize * getResources().getDisplayMetrics().density));
                    pageControl.setActiveDrawable(activeDot);
                    pageControl.setInactiveDrawable(inactiveDot);
                    // Built last, after every widget above has been set up.
                    weatherPanel = new WeatherPanel(rootView);
                }
                return rootView;
            }


            /**
             * Reads the whole stream as UTF-8 text in chunks of 1024 chars and returns it. A null
             * stream gives an empty string. It does not close the stream, so the caller must, as
             * onCreateView does. For example, 2500 chars are read as 1024, 1024 and 452, and then
             * read returns -1.
             */
            public static String readStream(InputStream is) throws IOException
            {
                if (is == null) return "";
                final Writer writer = new StringWriter();
                final char[] buffer = new char[1024];

                final Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1)
                {
                    writer.write(buffer, 0, n);
                }
                return writer.toString();
            }

            /**
             * Mode buttons, set in onCreateView and used by resetIcons and the click handlers.
             */
            ImageView weatherIcon;
            ImageView popIcon;
            ImageView windIcon;
            ImageView ephemerisIcon;
            /**
             * Inflated view kept for the fragment's lifetime; null means onCreateView has not
             * built it yet.
             */
            View rootView;
        }

}
