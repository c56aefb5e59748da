/*
 * Collects a name, title and message for one article's comment and posts them as a form to the
 * server. onCreate sets up the ad banner, finds the three text fields and keeps the ARTICLE_ID
 * extra. The send menu action and a click both go through send, which requires a non-empty message
 * and then starts a SendCommentTask. That task builds and executes the POST on a background
 * thread. Back on the main thread, it either finishes the activity or shows a failure toast,
 * depending on whether a status came back.
 */
package com.apps.comments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.apps.articles.VolleyManager;
import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.seltevex.englandweather.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class CommentsFormActivity extends Activity implements View.OnClickListener {
    private EditText messageField;

    private AdView adView;
    ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();
    private EditText nameField;
    private EditText titleField;
    private String articleId;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_comment_activity_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The add_comment case passes a null view to send, which does not use its argument; every item
     * returns true.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.add_comment:
                this.send(null);
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.form);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.mybackactionbar));

        adView = (AdView) this.findViewById(R.id.adarticle);

        AppSettings weatherManager = (AppSettings) ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());
        if (!weatherManager.isArticleAdsEnabled()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = weatherManager.getAdRequest();
            adView.loadAd(adRequest);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);

        messageField = (EditText) findViewById(R.id.comment_form_text_textfield);
        nameField = (EditText) findViewById(R.id.comment_form_name_textfield);
        titleField = (EditText) findViewById(R.id.comment_form_title_textfield);

        // Kept for the articleid field of the POST.
        articleId = this.getIntent().getStringExtra("ARTICLE_ID");
    }

    /**
     * Only the message is checked, and only for length, so a message of spaces passes while empty
     * name and title fields are sent as empty strings. Each call starts its own task, so each tap
     * that passes the check sends another POST.
     */
    public void send(View view) {
        if (messageField.getText().toString().length() > 0) {
            new SendCommentTask().execute();
        } else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.all_fields_required), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Lets the activity act as the click listener for any view it is registered on, using the same
     * path as the menu action.
     */
    @Override
    public void onClick(View v) {
        send(v);

    }


    /**
     * Runs the HTTP POST off the main thread and finishes the activity when the server took the
     * comment; otherwise the form stays open with its text.
     */
    private class SendCommentTask extends AsyncTask<String, String, String> {
        /**
         * Stays null unless the server answered with a status below 300. doInBackground returns
         * this value and onPostExecute receives it.
         */
        private String responseStatus;

        protected void onPreExecute() {

        }

        /**
         * Runs on the worker thread; its return value is handed to onPostExecute on the main
         * thread.
         */
        protected String doInBackground(String... url) {
            return sendComment(url);
        }

        protected void onProgressUpdate(String... progress) {
            updateProgress(progress);
        }

        protected void onPostExecute(String result) {
            closeForm(result);
        }

        protected String sendComment(String... url) {

            publishProgress("");
            try {
                HttpClient httpclient = new DefaultHttpClient();
                WeatherManager weatherManager = (WeatherManager) ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());
                // The target URL is the addCommentUrl field of the WeatherManager service.
                HttpPost httppost = new HttpPost(weatherManager.addCommentUrl);

                // Six fields are posted: articleid, name, message, title, the device's IPv4
                // address, and a user id from preferences.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommentsFormActivity.this);
                nameValuePairs.add(new BasicNameValuePair("articleid", articleId));
                nameValuePairs.add(new BasicNameValuePair("name", nameField.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("message", messageField.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("title", titleField.getText().toString()));
                // getLocalIpAddress returns null when it finds no non-loopback IPv4 address or the
                // interface lookup fails.
                nameValuePairs.add(new BasicNameValuePair("ipaddress", getLocalIpAddress()));

                // When no ukusrid preference is stored, the key name itself is sent as the user
                // id.
                String uniqueID = sharedPreferences.getString("ukusrid", "ukusrid");
                nameValuePairs.add(new BasicNameValuePair("usrid", uniqueID));

                // The body is URL-encoded as UTF-8, so non-ASCII characters in the fields are
                // kept.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse response = httpclient.execute(httppost);

                // An error status means the server did not store the comment either.
                if (response.getStatusLine().getStatusCode() < 300) {
                    // The whole status line is kept, such as "HTTP/1.1 200 OK"; a 302 or a 500
                    // leaves the field null.
                    responseStatus = response.getStatusLine().toString();
                }
                // Reached only when execute did not throw.
                httpclient.getConnectionManager().shutdown();

                // This runs on the background thread, where creating a Toast can throw. Any such
                // exception is caught below, and responseStatus is already decided.
                Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT)
                        .show();

            } catch (Exception e) {
                // Any exception, such as no network or an unknown host, is logged and swallowed,
                // so onPostExecute still runs with whatever responseStatus holds.
                e.printStackTrace();
            }

            // Returns null if the request failed or the server answered with an error status.
            return responseStatus;
        }

        /**
         * Finishes the activity once the comment is sent; after a failure the form stays, so the
         * comment can be sent again.
         */
        protected void closeForm(String result) {
            if (result == null) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.comment_not_sent), Toast.LENGTH_SHORT).show();
                return;
            }
            CommentsFormActivity.this.finish();
        }

        protected void updateProgress(String... progress) {

        }
    }

    /**
     * Walks the network interfaces and their addresses in the order the system lists them and
     * returns the first non-loopback IPv4 address in dotted form. IPv6 addresses are skipped.
     * Returns null if no match is found or if listing the interfaces throws SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
