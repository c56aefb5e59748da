/*
 * Runs the launch screen. It fetches remote config, then loads the ad configuration, runs the
 * consent flow, preloads two interstitials and calls loader.updateWeather() on a background thread
 * before handing off to MainActivity. onCreate starts the remote config fetch and an 8-second
 * timer, and the responseReceived flag lets only the first of them call loadForecast. loadForecast
 * queues the ad config request, asks for consent info, schedules a 12-second ad fallback and
 * starts the load thread. That thread waits up to maxWaitMillis unless a touch or the config reply
 * clears waiting. Ad callbacks, the launch timer and the thread's failure results all lead to
 * openMainActivity, and the navigated and interstitialShown flags make sure MainActivity is opened
 * only once.
 */
package com.seltevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.volley.Response;
import com.apps.articles.VolleyManager;
import com.apps.managers.GsonRequest;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weather.WeatherLoader;
import com.apps.weather2.AdConfig;
import com.apps.weather2.AdProvider;
import com.apps.weather2.AppSettings;
import com.apps.weather2.Season;
import com.apps.weather2.WeatherManager;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.FirebaseApp;
import com.seltevex.englandweather.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity
{

    /**
     * Created only when consent status is UNKNOWN in the EEA or an unknown region; the 12-second
     * ad timer reads it so ads are not loaded while the form is on screen.
     */
    ConsentForm consentForm;

    // Thread that includes activity initialization
    private Thread loadThread;

    boolean ready = false;

    // First "Activity" created, we should let our splash activity some seconds
    protected boolean waiting = true;

    // 0.5 seconds loading activity
    protected int maxWaitMillis = 500;
    /**
     * Set once either interstitial is shown; after that neither show method acts again, and the
     * launch timer and the load thread's handler no longer open MainActivity, which leaves
     * navigation to the ad listeners.
     */
    private boolean interstitialShown = false;
    /**
     * Set just before MainActivity starts; openMainActivity and the timers check it, so the main
     * screen is started once.
     */
    private boolean navigated = false;
    /**
     * Set in onStop and never cleared in this class, so an ad that finishes loading after the user
     * has left is never shown.
     */
    private boolean stopped = false;
    /**
     * Set at the start of loadAds; only the 12-second consent timer reads it.
     */
    private boolean adRequested = false;
    /**
     * Set by the Facebook listener's onError; together with admobFailed it lets the second of two
     * load failures open MainActivity.
     */
    private boolean facebookAdLoaded = false;
    /**
     * Set by the AdMob listener's onAdFailedToLoad, the counterpart of facebookAdLoaded.
     */
    private boolean admobFailed = false;
    /**
     * Guards loadForecast so that the remote config callback or the 8-second timer runs it, but
     * not both.
     */
    private boolean responseReceived = false;

    /**
     * Created in onCreate; updateWeather runs on the load thread, and the isDataFailed and
     * isFallbackFailed flags decide whether openMainActivity goes ahead.
     */
    private WeatherLoader loader;
    com.facebook.ads.InterstitialAd facebookInterstitial;
    com.google.android.gms.ads.InterstitialAd interstitial;
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    /**
     * Shows the AdMob interstitial if it is loaded, or else the Facebook one if it is loaded and
     * location is enabled; it does nothing once an ad was shown, MainActivity was opened or the
     * activity was stopped.
     */
    public void showAdmobFirst()
    {
        if (!interstitialShown && !navigated)
        {
            AppSettings weatherData = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
            if (interstitial != null && interstitial.isLoaded()
                    && !stopped)
            {
                interstitial.show();
                interstitialShown = true;
            }
            else if (facebookInterstitial != null
                    && facebookInterstitial.isAdLoaded()
                    && weatherData.isLocationEnabled()  && !stopped)
            {
                facebookInterstitial.show();
                interstitialShown = true;
            }
        }
    }

    /**
     * Mirror of showAdmobFirst: it tries Facebook first and uses AdMob as the fallback only when
     * notifications are enabled.
     */
    public void showFacebookFirst()
    {
        if (!interstitialShown && !navigated)
        {
            AppSettings weatherData = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
            if (facebookInterstitial != null
                    && facebookInterstitial.isAdLoaded()  && !stopped)
            {
                facebookInterstitial.show();
                interstitialShown = true;
            }
            else if (interstitial != null
                    && interstitial.isLoaded()
                    && weatherData.isNotificationsEnabled() && !stopped)
            {
                interstitial.show();
                interstitialShown = true;
            }
        }
    }

    /**
     * Starts the remote config fetch, arms the 8-second fallback and sets up the splash layout;
     * the rest of startup waits for loadForecast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WeatherManager weatherManager = (WeatherManager) ServiceLocator.getService(WeatherManager.class.getName());
        loader = new WeatherLoader(getApplication().getApplicationContext());
        final ConsentInformation consentInfo = ConsentInformation.getInstance(SplashActivity.this);
        // FirebaseRemoteConfig.getInstance on the next line needs the default Firebase app to
        // exist.
        FirebaseApp.initializeApp(this);
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings =
                new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .build();
        remoteConfig.setConfigSettings(configSettings);
        // getString returns these XML defaults for any key that no activated fetch has supplied,
        // including when the fetch fails.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();

        // Fallback in case the remote config fetch never completes. After 8000 ms loadForecast
        // runs anyway, unless the fetch listener already set responseReceived; the timer sets it
        // too, so a later fetch runs loadForecast no more.
        Timer apiExpirationTimer = new Timer();
        apiExpirationTimer.schedule(new TimerTask()
        {


            @Override
            public void run()
            {
                // A TimerTask runs on the Timer's own thread, so the check of responseReceived is
                // moved onto the UI thread.
                runOnUiThread(new Runnable()
                {

                    public void run()
                    {
                        if (!responseReceived)
                        {
                            responseReceived = true;
                            loadForecast(weatherManager, consentInfo);
                        }
                    }

                });

            }
        }, 8000);

        // A cache expiration of 0 makes the fetch go to the server instead of reusing cached
        // values.
        remoteConfig.fetch(0).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task)
            {
                if (task.isSuccessful())
                {
                    // Activation makes the fetched values visible to the getString calls in
                    // loadForecast; without it those calls would still return the defaults.
                    remoteConfig.activateFetched();

                }
                // Set before loadForecast so the 8-second timer skips its own call. If the timer
                // fired first, it already ran loadForecast, which is not run a second time.
                if (!responseReceived)
                {
                    responseReceived = true;
                    loadForecast(weatherManager, consentInfo);
                }
            }
        });

        setContentView(R.layout.splash);

        // Set the font for appname label
        TextView app_title =
                (TextView)findViewById(R.id.appname_splash);
        app_title.setTypeface(Typeface.createFromAsset(getAssets(), "RobotoB.ttf"));

    }

    /**
     * Any tap ends the load thread's wait loop early; returning true consumes every touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        if (evt.getAction() == MotionEvent.ACTION_DOWN)
        {
            waiting = false;
        }
        return true;
    }

    /**
     * Applies the server settings from remote config, then fetches the ad config, starts the
     * consent flow and starts the weather load thread. It runs once, from the fetch listener or
     * from the 8-second timer, whichever comes first.
     */
    private void loadForecast(WeatherManager weatherManager, final ConsentInformation consentInfo)
    {
        weatherManager.setServerHost(remoteConfig.getString("UKWeather_SRV_MAIN"));
        weatherManager.saveServers(getApplication().getApplicationContext(),
                remoteConfig.getString("UKWeather_SRV_MAIN"), remoteConfig.getString("UKWeather_SRV_FALLBACK"));

        String adConfigUrl = weatherManager.configUrl + "England";

        // Both the success and the error listener clear waiting, so the weather thread's wait loop
        // ends as soon as the config answer, or its failure, arrives.
        GsonRequest<AdConfig> configRequest = new GsonRequest<>
                (adConfigUrl, AdConfig.class, null,
            new Response.Listener<AdConfig>() {

                @Override
                public void onResponse(AdConfig response) {
                    waiting = false;
                    AppSettings weatherData = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
                    if (response != null)
                    {
                        weatherData.setAdConfig(response);
                        weatherData.setStartDate(response.getDate());
                        // getHour must hold a whole number; parseInt throws on null or any other
                        // text.
                        weatherData.setCurrentHour(Integer.parseInt(response.getHour()));

                        // getAd decides the launch settings: null or "no" gives firstLaunch false
                        // and 3600000 ms, "infinite" gives true and 3600000 ms, and a number gives
                        // true and that many seconds in milliseconds, for example "5" gives 5000.
                        String launchCount = response.getAd();
                        if (launchCount != null && !launchCount.equals("no"))
                        {
                            if (launchCount != null && launchCount.equals("infinite"))
                            {
                                weatherData.setFirstLaunch(true);

                                weatherData.setLastSync(3600 * 1000);
                            }
                            else if (launchCount != null)
                            {
                                weatherData.setFirstLaunch(true);

                                // parseInt throws on anything but a whole number; the product is
                                // an int, so counts above 2147483 wrap around.
                                weatherData.setLastSync(Integer.parseInt(launchCount) * 1000);
                            }
                        }
                        else
                        {
                            weatherData.setFirstLaunch(false);
                            weatherData.setLastSync(3600 * 1000);
                        }

                        // These flags are "1" for on and anything else for off. Calling equals on
                        // the getter throws if the field is missing; only fanBig and
                        // adLaunch are compared null-safely.
                        if (response.getAdSmall().equals("1"))
                        {
                            weatherData.setLocationEnabled(true);

                        }
                        else
                        {
                            weatherData.setLocationEnabled(false);
                        }


                        if (response.getAdBig().equals("1"))
                        {
                            weatherData.setPremium(true);

                        }
                        else
                        {
                            weatherData.setPremium(false);
                        }

                        if (response.getAdArticles().equals("1"))
                        {
                            weatherData.setArticleAdsEnabled(true);

                        }
                        else
                        {
                            weatherData.setArticleAdsEnabled(false);
                        }

                        weatherData.setAdPriority(response.getActionsAdTrigger1());
                        weatherData.setAdThreshold(response.getActionsAdTrigger2());

                        // Any season other than WINTER, case ignored, maps to SUMMER; a null
                        // season throws.
                        if (response.getSeason().equalsIgnoreCase("WINTER"))
                        {
                            weatherData.setSeason(Season.WINTER);

                        }
                        else
                        {
                            weatherData.setSeason(Season.SUMMER);
                        }

                        if ("1".equals(response.getFanBig()))
                        {
                            weatherData.setSubscribed(true);
                        }
                        else
                        {
                            weatherData.setSubscribed(false);
                        }

                        if ("1".equals(response.getAdLaunch()))
                        {
                            weatherData.setLaunchAdEnabled(true);
                        }
                        else
                        {
                            weatherData.setLaunchAdEnabled(false);
                        }

                        if (response.getFullLaunch().equals("1"))
                        {
                            weatherData.setEnabled(true);
                        }
                        else
                        {
                            weatherData.setEnabled(false);
                        }

                        weatherData.setDelayMinutes(response.getAdLaunchTimeout());
                        // The blank check keeps an empty big ad id from replacing the stored icon
                        // name.
                        if (response.getBigAddId() != null && !"".equals(response.getBigAddId()))
                            weatherData.setIconName(response.getBigAddId());

                        weatherData.setBigAdPriority(response.getBigAdPriority());
                    }

                }
            },
            new Response.ErrorListener() {
                // A failed config request leaves every AppSettings value unchanged and only ends
                // the splash wait.
                @Override
                public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                    System.err.print("");

                    waiting = false;

                }
            }, false);

        // The request is only queued; the consent and weather steps below start without waiting
        // for its answer, so loadAds can read the ad flags before this response has set them.
        VolleyManager.getInstance().addToRequestQueue(configRequest);

        final String publisherId = "YOUR_PUBLISHER_ID";
        Timer timer = new Timer();
        // Fallback for the consent flow: after 12 seconds ads are requested, unless adRequested is
        // already set or the consent form is on screen.
        timer.schedule(new TimerTask()
        {


            @Override
            public void run()
            {


                runOnUiThread(new Runnable()
                {

                    public void run()
                    {
                        if (!adRequested
                                && ((consentForm ==null) || (consentForm != null && !consentForm.isShowing()
                        )))
                            loadAds();
                    }

                });

            }
        }, 12000);

        // Outside the EEA, with consent already given, or when the update fails, loadAds runs at
        // once; otherwise the form's callbacks or the 12-second timer start it.
        consentInfo.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener()
        {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus)
            {
                // The region flag and the status are stored before any branch, so they are set
                // whichever way consent goes.
                weatherManager.setConsentFlag(consentInfo.isRequestLocationInEeaOrUnknown());
                weatherManager.setConsentStatus(consentStatus);
                // A consent form is needed only in the EEA (or where unknown) and when the user has given
                // neither personalised nor non-personalised consent. Otherwise ads load right
                // away.
                if ((consentInfo.isRequestLocationInEeaOrUnknown()) &&
                        (!consentStatus.equals(ConsentStatus.PERSONALIZED))
                        && (!consentStatus.equals(ConsentStatus.NON_PERSONALIZED)))
                {
                    // Inside this branch only UNKNOWN builds a form; any other status leaves ad
                    // loading to the 12-second timer.
                    if (consentStatus.equals(ConsentStatus.UNKNOWN))
                    {
                        // On a MalformedURLException privacyUrl stays null and is still passed to
                        // the builder.
                        URL privacyUrl = null;
                        try
                        {
                            privacyUrl = new URL("http://www.app-privacy.example/myprivacy.php?app=wtkfr&lang="
                                    + Locale.getDefault().getLanguage());
                        } catch (MalformedURLException e)
                        {
                            e.printStackTrace();
                        }

                        // consentForm is assigned before load, so the listener and the 12-second
                        // timer can both read it.
                        consentForm = new ConsentForm.Builder(SplashActivity.this, privacyUrl)
                                .withListener(new ConsentFormListener()
                                        {
                                            // The form is shown only if the activity is not
                                            // finishing; if it is never shown, no close callback
                                            // follows and only the 12-second timer can request
                                            // ads.
                                            @Override
                                            public void onConsentFormLoaded()
                                            {
                                                // Consent form loaded successfully.
                                                if (!isFinishing())
                                                    consentForm.show();
                                            }

                                            // Whatever the user chose, closing the form requests
                                            // ads; the returned status and ad-free choice are not
                                            // stored here.
                                            @Override
                                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                                // Consent form was closed.

                                                loadAds();

                                            }

                                            @Override
                                            public void onConsentFormError(String errorDescription) {

                                                loadAds();
                                                // Consent form error.
                                            }

                                            @Override
                                            public void onConsentFormOpened()
                                            {
                                            }
                                        }
                                ).a().b().build();
                        consentForm.load();
                    }

                }
                else
                    loadAds();

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription)
            {
                // Without consent info, ads are still requested.
                loadAds();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setMessage(this.getResources().getString(R.string.serverproblem_string));
        builder.setTitle(this.getResources().getString(R.string.app_name));
        builder.setCancelable(false);
        builder.setNegativeButton(this.getResources().getString(R.string.quit_string),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        SplashActivity.this.finish();

                    }
                });
        AlertDialog alert = builder.create();

        // Receives the loading thread's result and opens the main screen on the UI thread.
        Handler handler = new Handler()
        {
            // msg.what is ignored, so all three failure results take the same path.
            // dispatchMessage calls this method directly on the load thread, which is why the work
            // is posted with runOnUiThread.
            @Override
            public void handleMessage (Message msg)
            {
                final Runnable openMain = new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            if (!isFinishing())
                                runOnUiThread(new Runnable()
                                {

                                    public void run()
                                    {
                                        // Skipped when an interstitial is on screen or
                                        // MainActivity was already opened; in that case the ad
                                        // listeners handle navigation.
                                        if (!navigated && !interstitialShown)
                                            openMainActivity();
                                    }

                                });
                        } catch (Exception e)
                        {
                        }
                    }

                };
                runOnUiThread(openMain);

            }

        };

        // Waits up to maxWaitMillis and then updates the weather; failure results ask the handler
        // to open MainActivity, while success leaves navigation to the ad flow.
        loadThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {

                    // With maxWaitMillis at 500, the loop sleeps at most five times for 100 ms
                    // each; waited grows only while waiting is still set, and clearing waiting by
                    // a touch or a config reply ends the loop.
                    int waited = 0;

                    // While we got time to wait, go ahead
                    while (waiting && (waited < maxWaitMillis))
                    {
                        sleep(100);
                        if (waiting)
                        {
                            waited += 100;
                        }
                    }

                } catch (Exception e)
                {
                } finally
                {

                    // Inside finally, so the update runs even if the sleep is interrupted.
                    LoadResult result = loader.updateWeather();

                    System.err.println(" Request resuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuult " + result);

                    // Each failure result is dispatched synchronously to the handler on this
                    // thread: FAILED and FAILED_DATA_NOT_UP_TO_DATE with what 0,
                    // FAILED_API_VERSION_OLD with what 1.
                    if (result.equals(LoadResult.FAILED))
                    {

                        Message msg = new Message();

                        msg.what = 0;

                        handler.dispatchMessage(msg);

                        interrupt();
                    }
                    else if (result.equals(LoadResult.FAILED_API_VERSION_OLD))
                    {
                        Message msg = new Message();

                        msg.what = 1;

                        handler.dispatchMessage(msg);

                        interrupt();
                    }
                    else if (result.equals(LoadResult.FAILED_DATA_NOT_UP_TO_DATE))
                    {
                        Message msg = new Message();

                        msg.what = 0;

                        handler.dispatchMessage(msg);

                        interrupt();
                    }
                    else
                    {
                        // On SUCCESS nothing is posted. MainActivity then opens only through the
                        // ad listeners or the launch timer in loadAds, or at once when neither ad
                        // type is enabled.
                        SplashActivity.this.runOnUiThread(new Runnable()
                        {

                            public void run()
                            {

                            }

                        });
                    }

                }

            }
        };

        // Start thread
        loadThread.start();

    }

    /**
     * Creates both interstitials, loads those enabled in AppSettings and arms a launch timer so
     * MainActivity opens even if no ad is shown. Only the 12-second timer checks adRequested, so a
     * consent callback that comes after it runs this again with new ad objects.
     */
    private void loadAds()
    {
        adRequested = true;
        AppSettings weatherData = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
        // The Facebook ad is built with the application context from MeteoMaroc, and the AdMob ad
        // with this activity.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(MeteoMaroc.getAppContext(),
                "YOUR_FACEBOOK_PLACEMENT_ID");

        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener()
        {
            @Override
            public void c(com.facebook.ads.Ad ad)
            {
                openMainActivity();
            }

            // A Facebook failure opens MainActivity only if AdMob has already failed; otherwise
            // onAdFailedToLoad does it when AdMob fails in turn. If only one network was loaded, a
            // single failure opens nothing and the launch timer takes over.
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError)
            {
                facebookAdLoaded = true;
                if (admobFailed)
                    openMainActivity();
            }

            // Shows Facebook first when getAdProvider(getBigAdPriority(), 0) is FACEBOOK or AdMob
            // is disabled, and location is enabled; otherwise it shows AdMob first if
            // notifications are enabled. If the preferred ad is not loaded yet, the show methods
            // fall back to the other one.
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad)
            {
                AppSettings weatherData = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
                if ((WeatherUtils.getAdProvider(weatherData.getBigAdPriority(), 0)
                        .equals(AdProvider.FACEBOOK) || !weatherData.isNotificationsEnabled())
                        && weatherData.isLocationEnabled())
                {
                    showFacebookFirst();
                }
                else
                {
                    if (weatherData.isNotificationsEnabled())
                        showAdmobFirst();
                }

            }

            @Override
            public void d(com.facebook.ads.Ad ad)
            {
                openMainActivity();
            }

            @Override
            public void b(com.facebook.ads.Ad ad)
            {

            }

            @Override
            public void e(com.facebook.ads.Ad ad)
            {

            }
        });

        com.google.android.gms.ads.AdRequest adRequest = weatherData.getAdRequest();

        interstitial.setAdListener(new com.google.android.gms.ads.AdListener()
        {
            // Once the AdMob ad has been shown, closing it is what leads to MainActivity.
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();

                openMainActivity();
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                super.onAdFailedToLoad(i);
                admobFailed = true;
                if (facebookAdLoaded)
                    openMainActivity();

            }

            @Override
            public void d()
            {
                super.d();
            }

            @Override
            public void c()
            {
                super.c();

            }

            // Same choice as the Facebook onAdLoaded with the roles swapped: AdMob goes first when
            // it is the named provider or when Facebook is disabled.
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                AppSettings weatherData = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());
                if ((WeatherUtils.getAdProvider(weatherData.getBigAdPriority(), 0)
                        .equals(AdProvider.ADMOB) || !weatherData.isLocationEnabled())
                        && weatherData.isNotificationsEnabled())
                {
                    showAdmobFirst();
                }
                else
                {
                    if (weatherData.isLocationEnabled())
                        showFacebookFirst();
                }

            }
        });

        // isLocationEnabled gates the Facebook ad and isNotificationsEnabled gates the AdMob ad,
        // both here and in both show methods.
        if (weatherData.isLocationEnabled() && facebookInterstitial != null)
            facebookInterstitial.loadAd();
        if (weatherData.isNotificationsEnabled())
            interstitial.loadAd(adRequest);

        Timer timer = new Timer();
        // Launch timeout of getLaunchCount() seconds, for example 5 gives 5000 ms; when it runs
        // out, MainActivity opens unless an ad is showing or it already opened. A negative count
        // makes Timer.schedule throw.
        timer.schedule(new TimerTask()
        {


            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {

                    public void run()
                    {
                        if (!navigated && !interstitialShown)
                            openMainActivity();
                    }

                });

            }
        }, weatherData.getLaunchCount() * 1000);
        // With both ad types disabled there is nothing to wait for, so opening MainActivity is
        // tried at once.
        if (!weatherData.isLocationEnabled() && !weatherData.isNotificationsEnabled())
            openMainActivity();
    }

    @Override
    protected void onDestroy()
    {
        // The field is cleared after destroy, so later null checks see that no Facebook ad exists.
        if (facebookInterstitial != null)
        {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        super.onDestroy();

    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    protected void onStop()
    {
        stopped = true;
        super.onStop();
    }

    /**
     * Besides finishing, this destroys the Facebook ad and drops the AdMob one. Once the activity
     * is finishing, openMainActivity does nothing, so leaving with back never opens MainActivity.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        if (facebookInterstitial != null)
        {
            facebookInterstitial.destroy();
        }
        interstitial = null;
        finish();

    }

    /**
     * Opens MainActivity at most once, and not once the splash is finishing (left by back). It
     * proceeds only when the loader's main and fallback data both failed, or when the user is
     * premium; in any other state the call does nothing.
     */
    private void openMainActivity()
    {

        AppSettings response = (AppSettings) ServiceLocator.getService(WeatherManager.class.getName());

        if (!navigated && !isFinishing())
        {

            if ((loader.isDataFailed()
                    && loader.isFallbackFailed())
                    || response.isPremium())
            {
                ((MeteoMaroc)getApplication()).setListener(loader);

                // finish comes before startActivity, and navigated is set just before the start so
                // that a later timer or ad callback cannot open a second MainActivity.
                finish();
                // go to homescreen
                try
                {
                    Intent openHomeScreen = new Intent(SplashActivity.this, MainActivity.class);
                    // The action of the intent that launched the splash is passed on to
                    // MainActivity.
                    openHomeScreen.setAction(getIntent().getAction());
                    navigated = true;
                    startActivity(openHomeScreen);
                }
                catch (Exception e)
                {
                    // A failed start is caught and its trace written only to a local string;
                    // navigated is already true by then, so no other path retries.
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                }
            }

        }

    }

}
