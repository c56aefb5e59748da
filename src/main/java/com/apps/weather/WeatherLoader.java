/*
 * Downloads the weather feed and records the outcome in the shared AppSettings. updateWeather
 * calls fetchWeatherData, which posts to a registration URL, keeps the reply, then posts a getAll
 * request to the index URL and feeds the XML to a WeatherDataHandler. Any exception there switches
 * to fetchFallbackWeather, which repeats both requests after pointing the settings at the fallback
 * server. refresh is registered with AppSettings as the Refreshable callback. In debug mode it
 * starts a thread that fetches current conditions, AES-decrypts them and reports to the main
 * activity's handler.
 */
package com.apps.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.apps.weather2.AppSettings;
import com.apps.weather2.Refreshable;
import com.apps.weather2.WeatherProvider;
import com.apps.weather2.WeatherRepository;
import com.apps.util.ServiceLocator;
import com.apps.util.WeatherUtils;
import com.apps.weatherxml.CurrentWeatherHandler;
import com.apps.weatherxml.WeatherDataHandler;
import com.seltevex.LoadResult;
import com.seltevex.MainActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeatherLoader implements Refreshable {
  /**
   * The WeatherManager service, viewed as AppSettings. Methods cast it back to WeatherManager to
   * read registerUrl and indexUrl, so the registered service must be a WeatherManager.
   */
  private AppSettings appSettings;
  private WeatherProvider weatherDataStore;
  /**
   * Volatile because refresh sets it on the caller's thread and the worker thread in
   * requestCurrentWeather clears it.
   */
  private volatile boolean isUpdating = false;
  Context context;
  /**
   * Set when the main fetch throws. Nothing in this class clears it, so isDataFailed reports
   * whether any earlier attempt failed, not just the latest one.
   */
  private boolean dataFailed = false;
  private boolean fallbackFailed = false;
  /**
   * Copied from the settings' last city in refresh before the thread starts; the worker thread
   * builds its URL from this field.
   */
  private String cityName = "";
  /**
   * Body of the registration reply, joined without line breaks; getCityAlias turns it into the
   * data parameter of the getAll request.
   */
  private String serverResponse = "";
  private String userId = "";
  public WeatherLoader(Context context) {
    ServiceLocator locator = ServiceLocator.instance;
    appSettings = (AppSettings) locator
      .getService(com.apps.weather2.WeatherManager.class.getName());
    // Registers this loader so the settings can call refresh on it.
    appSettings.setRefreshable(this);
    weatherDataStore = (WeatherRepository) locator.getService(WeatherRepository.class.getName());
    this.context = context;
    Log.println(1,"Weather Manager ", "Init");
    cityList = new ArrayList<String>();
    
    SharedPreferences settings = PreferenceManager
        .getDefaultSharedPreferences(context);
    // When no user id has been stored, the key name itself is used as the id.
    userId = settings.getString("ukusrid", "ukusrid");
   }

  /**
   * Ads are enabled only on SUCCESS, from either the main or the fallback path; other results
   * leave the flag unchanged. All network I/O runs on the calling thread, so Android requires this
   * to be called off the main thread.
   */
  public LoadResult updateWeather() {
    LoadResult result = fetchWeatherData();
    if (result.equals(LoadResult.SUCCESS)) {
      appSettings.setAdsEnabled2(true);
    }

    return result;
  }

  public void setContext(Context c) {
    this.context = c;
  }

  ArrayList<String> cityList;

  /**
   * Fetches weather data online via API
   */
  private LoadResult fetchWeatherData() {
    // With no active network it returns FAILED_DATA_NOT_UP_TO_DATE at once, without trying the
    // fallback server.
    if (!isNetworkAvailable(context)) {
      return LoadResult.FAILED_DATA_NOT_UP_TO_DATE;
    }
    try {
      
      // The main server is stored in the settings before the URL fields are read from the manager.
      String server = appSettings.getMainServer(context);
      appSettings.setServerHost(server);
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0);

      // Step one posts a fixed idel value to registerUrl with a 10 s connect timeout. The body is
      // written and closed before getInputStream, which sends the request and waits for the reply.
      URL url = new URL(((com.apps.weather2.WeatherManager) appSettings).registerUrl);
      HttpURLConnection connection = (HttpURLConnection) url
          .openConnection();
      connection.setConnectTimeout(10000);
      connection.setRequestMethod("POST");
      connection
          .setRequestProperty("User-Agent",
              "curl/7.25.0 (i386-pc-win32) libcurl/7.25.0 OpenSSL/0.9.8u zlib/1.2.6 libidn/1.18 libssh2/1.4.0 librtmp/2.3");
      connection.setRequestProperty("Accept", "*/*");
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      String outParam = "idel=" + URLEncoder.encode("reco23469", "UTF-8");
   
      DataOutputStream outStream = new DataOutputStream(
          connection.getOutputStream());
      outStream.writeBytes(outParam);
      outStream.flush();
      outStream.close();

      // get response
      StringBuffer buffer = new StringBuffer();
      InputStream stream = connection.getInputStream();

      InputStreamReader in = new InputStreamReader(stream);
      BufferedReader buff = new BufferedReader(in);
      String line;
      // readLine drops line terminators, so a reply "ab\ncd" is stored as "abcd".
      while ((line = buff.readLine()) != null) {
        buffer.append(line);
      }

      serverResponse = buffer.toString();

      URL weatherURL = new URL(((com.apps.weather2.WeatherManager) appSettings).indexUrl);
      System.err.print("Gettting Data from "
          + ((com.apps.weather2.WeatherManager) appSettings).indexUrl);
      // Parsing is namespace-aware. The parsed weather is left to WeatherDataHandler, and this
      // method keeps nothing from it.
      SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setNamespaceAware(true);
      SAXParser sp = spf.newSAXParser();
      XMLReader xr = sp.getXMLReader();

      WeatherDataHandler myHandler = new WeatherDataHandler(context);
      xr.setContentHandler(myHandler);

      HttpURLConnection con = (HttpURLConnection) weatherURL
          .openConnection();

      con.setRequestProperty("User-Agent",
          "curl/7.25.0 (i386-pc-win32) libcurl/7.25.0 OpenSSL/0.9.8u zlib/1.2.6 libidn/1.18 libssh2/1.4.0 librtmp/2.3");
      con.setRequestProperty("Accept", "*/*");
      con.setRequestMethod("POST");
      con.setDoOutput(true);
      // Form body of the getAll request. Every value except dec is URL-encoded. For example,
      // versionCode 12 gives "appversion=12", and the data value comes from the registration reply
      // through getCityAlias.
      String t = "method=" + URLEncoder.encode("getAll", "UTF-8")
          + "&country=" + URLEncoder.encode("England", "UTF-8")
          + "&encrypt=" + URLEncoder.encode("no", "UTF-8")
          + "&format=" + URLEncoder.encode("xml", "UTF-8")
          + "&applanguage=" + URLEncoder.encode("EN", "UTF-8")
          + "&dec=" + "R145778" + "&appversion="
          + URLEncoder.encode(pInfo.versionCode + "", "UTF-8")
          + "&phonelang="
          + URLEncoder.encode(Locale.getDefault()
              .getDisplayLanguage(), "UTF-8") + "&data="
          + URLEncoder.encode(appSettings.getCityAlias(serverResponse), "UTF-8")
          + "&usrid=" + URLEncoder.encode(userId, "UTF-8")
          + "&dual=" + URLEncoder.encode("no", "UTF-8");

      outStream = new DataOutputStream(con.getOutputStream());
      outStream.writeBytes(t);
      outStream.flush();
      outStream.close();
      InputStream is = con.getInputStream();

      // This path parses straight from the connection stream. If the parse fails partway, the
      // handler has already received the earlier events before the fallback runs.
      xr.parse(new InputSource(is));

      is.close();

      con.disconnect();

      appSettings.setDataLoaded(true);
    } catch (Exception e) {
      // Any exception, including one thrown by the handler during parsing, marks dataFailed,
      // clears the loaded flag, and returns whatever the fallback returns.
      dataFailed = true;
      appSettings.setDataLoaded(false);
      return fetchFallbackWeather();
    }

    return LoadResult.SUCCESS;
  }

  public boolean isDataFailed() {
    return dataFailed;
  }

  public boolean isFallbackFailed() {
    return fallbackFailed;
  }

  /**
   * Fetches weather data online via API
   */
  private LoadResult fetchFallbackWeather() {
    // The fallback server is stored before the try block, so it stays selected even if every later
    // step throws.
    String server = appSettings.getFallbackServer(context);
    appSettings.setServerHost(server);
    try {
       
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0);

      URL url = new URL(((com.apps.weather2.WeatherManager) appSettings).registerUrl);
      HttpURLConnection connection = (HttpURLConnection) url
          .openConnection();
      connection.setConnectTimeout(10000);
      connection.setRequestMethod("POST");
      connection
          .setRequestProperty("User-Agent",
              "curl/7.25.0 (i386-pc-win32) libcurl/7.25.0 OpenSSL/0.9.8u zlib/1.2.6 libidn/1.18 libssh2/1.4.0 librtmp/2.3");
      connection.setRequestProperty("Accept", "*/*");
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      String outParam = "idel=" + URLEncoder.encode("reco23469", "UTF-8");
   
      DataOutputStream outStream = new DataOutputStream(
          connection.getOutputStream());
      outStream.writeBytes(outParam);
      outStream.flush();
      outStream.close();

      // get response
      StringBuffer buffer = new StringBuffer();
      InputStream stream = connection.getInputStream();

      InputStreamReader in = new InputStreamReader(stream);
      BufferedReader buff = new BufferedReader(in);
      String line;
      while ((line = buff.readLine()) != null) {
        buffer.append(line);
      }

      serverResponse = buffer.toString();

      URL weatherURL = new URL(((com.apps.weather2.WeatherManager) appSettings).indexUrl);
 
      SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setNamespaceAware(true);
      SAXParser sp = spf.newSAXParser();
      XMLReader xr = sp.getXMLReader();

      WeatherDataHandler myHandler = new WeatherDataHandler(context);
      xr.setContentHandler(myHandler);

      HttpURLConnection con = (HttpURLConnection) weatherURL
          .openConnection();

      con.setRequestProperty("User-Agent",
          "curl/7.25.0 (i386-pc-win32) libcurl/7.25.0 OpenSSL/0.9.8u zlib/1.2.6 libidn/1.18 libssh2/1.4.0 librtmp/2.3");
      con.setRequestProperty("Accept", "*/*");
      con.setRequestMethod("POST");
      con.setDoOutput(true);
 
      String t = "method=" + URLEncoder.encode("getAll", "UTF-8")
          + "&country=" + URLEncoder.encode("England", "UTF-8")
          + "&encrypt=" + URLEncoder.encode("no", "UTF-8")
          + "&format=" + URLEncoder.encode("xml", "UTF-8")
          + "&applanguage=" + URLEncoder.encode("EN", "UTF-8")
          + "&dec=" + "R145778" + "&appversion="
          + URLEncoder.encode(pInfo.versionCode + "", "UTF-8")
          + "&phonelang="
          + URLEncoder.encode(Locale.getDefault()
              .getDisplayLanguage(), "UTF-8") + "&data="
          + URLEncoder.encode(appSettings.getCityAlias(serverResponse), "UTF-8")
          + "&usrid=" + URLEncoder.encode(userId, "UTF-8")
          + "&dual=" + URLEncoder.encode("no", "UTF-8");

      outStream = new DataOutputStream(con.getOutputStream());
      outStream.writeBytes(t);
      outStream.flush();
      outStream.close();
      InputStream is = con.getInputStream();

      // Unlike the main path, the whole body is read into a string first and a byte copy is
      // parsed. getBytes uses the platform default charset, which is UTF-8 on Android.
      String data = WeatherUtils.readStream(is);
      InputStream ins = new ByteArrayInputStream(data.getBytes());
      xr.parse(new InputSource(ins));
      ins.close();
      con.disconnect();

      appSettings.setDataLoaded(true);
    } catch (Exception e) {
      fallbackFailed = true;
      appSettings.setDataLoaded(false);
      // Maps the exception message to a result. "Data not up to date" is checked first, so a
      // message containing both phrases gives FAILED_DATA_NOT_UP_TO_DATE. Any other message, or a
      // null one, gives FAILED.
      if (e != null && e.getMessage() != null) {
        if (e.getMessage().contains("Data not up to date")) {
          return LoadResult.FAILED_DATA_NOT_UP_TO_DATE;
        } else if (e.getMessage().contains("Wrong API version")) {
          return LoadResult.FAILED_API_VERSION_OLD;
        } 
       }
      return LoadResult.FAILED;
    }

    return LoadResult.SUCCESS;
  }

  /**
   * Returns true only when an active network exists and is connected or connecting; a connecting
   * network counts, so a later request can still fail.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connMgr = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
    boolean isConnected = activeNetwork != null
        && activeNetwork.isConnectedOrConnecting();
    return isConnected;

  }

 
  /**
   * Always returns SUCCESS straight away. The real outcome arrives later as a message with what=1
   * on the main activity's settings handler. The success path casts context to MainActivity, while
   * the error path reaches the activity through appSettings.
   */
  public LoadResult requestCurrentWeather(String s) {
    new Thread(new Runnable() {
      @Override
      public void run() {

        try {
          String url = "http://www.weatherapi.example/api/currentworldweather.php?cityname=" + cityName;
          // Only spaces are escaped, so "Le Havre" becomes "Le%20Havre"; other reserved characters
          // pass through unchanged.
          String s1 = url.replace(" ", "%20");
           URL weatherFile = new URL(s1);
          SAXParserFactory spf = SAXParserFactory.newInstance();
          spf.setNamespaceAware(true);
          SAXParser sp = spf.newSAXParser();
          XMLReader xr = sp.getXMLReader();

          CurrentWeatherHandler myHandler = new CurrentWeatherHandler();
          xr.setContentHandler(myHandler);
          String data = WeatherUtils.readStream(weatherFile.openStream());
          // If decryptAes fails it returns null, the String constructor then throws, and the catch
          // block reports the error.
          String decoded = new String(decryptAes(data.getBytes()), "UTF8");
          // Drop the padding left after the closing tag by the decryption
          String XMLEndToken = "</weatherdata>";
          // If the closing tag is missing, lastIndexOf gives -1 and pos becomes -1 + 14 = 13. Only
          // 13 characters are then kept, or substring throws when the text is shorter; either way
          // parsing fails into the catch block.
          int pos = decoded.lastIndexOf(XMLEndToken) + XMLEndToken.length();
          decoded = decoded.substring(0, pos);
          InputStream ins = new ByteArrayInputStream(decoded.getBytes());
          xr.parse(new InputSource(ins));
          Message m = ((MainActivity) context).getSettingsHandler()
          .obtainMessage(1, "Mise à jour effectuée avec succés ");
          ((MainActivity) context).getSettingsHandler().sendMessage(m);
          // isUpdating is cleared in both branches, so the next refresh can start another fetch.
          isUpdating = false;
        } catch (Exception e) {
          Message m = appSettings.getMainActivity().getSettingsHandler()
              .obtainMessage(1, "erreur lors le mise à jour  ");
          appSettings.getMainActivity().getSettingsHandler()
              .sendMessage(m);
          e.printStackTrace();
          isUpdating = false;
        }
      }
    }).start();
    return LoadResult.SUCCESS;
  }

  @Override
  public void refresh() {
    // Acts only in debug mode, and only while no current-conditions fetch is running.
    if (appSettings.isDebugMode()) {
      if (!this.isUpdating) {
        isUpdating = true;
        System.err.println(" Curernt Condition request ");
        cityName = appSettings.getLastCity();
        requestCurrentWeather(appSettings.getLastCity());
      }
     }
   }

  /**
   * Base64-decodes the input and then decrypts it with AES in CBC mode. It returns null on any
   * exception, such as bad Base64 or a wrong block length.
   */
  public static byte[] decryptAes(byte[] txt) {
    try {
      String ckey = new String("YOUR_16_BYTE_KEY");
      String civ = new String("abcdefghijklmnop");

      // With NoPadding, the decoded input must be a multiple of 16 bytes, or doFinal throws. Any
      // fill bytes stay in the output, which is why requestCurrentWeather trims after the closing
      // tag.
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      SecretKeySpec skeySpec = new SecretKeySpec(ckey.getBytes(), "AES");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(
          civ.getBytes()));

      return cipher.doFinal(Base64.decode(txt, Base64.DEFAULT));
    } catch (Exception e) {

      System.out.println(" ERRROOR " + e.getStackTrace());
    }
    return null;
  }

 
  

}
