// Stand-in for Firebase Remote Config: there is no config server, so it serves the defaults given
// with setDefaults(int), read from that XML resource (<defaultsMap><entry><key>K</key>
// <value>V</value></entry>...</defaultsMap>). A fetch succeeds and brings the values published
// with publish(key, value), the console's part (only a test's own call publishes); activateFetched() activates them.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private static final Map<String, String> published = new HashMap<>();

    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    /** The instance of the default FirebaseApp. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    /** Replaces the defaults with the entries of the given XML resource. */
    public void setDefaults(int resourceId) {
        Map<String, String> entries = new HashMap<>();
        try (XmlResourceParser parser =
                     FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String element = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                    if ("entry".equals(element)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(element)) {
                        key = parser.getText();
                    } else if ("value".equals(element)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        entries.put(key.trim(), value == null ? "" : value);
                    }
                    element = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read the defaults XML resource " + resourceId, e);
        }
        defaults = entries;
    }

    /** Information on the config: the settings in force. */
    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    /** Publishes a value, as the console would; the next fetch brings it. */
    public static synchronized void publish(String key, String value) {
        published.put(key, value);
    }

    /** Fetches the published values; with no server to fail, the fetch succeeds. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            // The expiration is ignored: each call copies the published values afresh, with no
            // cache or throttling.
            fetched = new HashMap<>(published);
        }
        return new Task<>(true);
    }

    /** Activates the last fetched values; returns whether there were any. */
    public boolean activateFetched() {
        // Returns true on every repeat call with values; Firebase returns false once the fetch has
        // been activated.
        active.putAll(fetched);
        return !fetched.isEmpty();
    }

    /** The active value for the key, else its default, or "" when it has none. */
    public String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }
}
