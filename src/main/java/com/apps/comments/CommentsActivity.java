/*
 * Shows the comments for one article in a list and lets the user open a form to add one. onCreate
 * reads the article id and the permission flag from the launching intent, sets up the ad banner
 * and binds a CommentsAdapter to the shared comments list. It then calls loadComments, which
 * fetches a JSON array with Volley and refills that same list in place. The refresh menu action
 * repeats the fetch. The add-comment action view either starts CommentsFormActivity or shows a
 * toast when comments are not allowed.
 */
package com.apps.comments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.ImageLoader;
import com.apps.articles.VolleyManager;
import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.seltevex.englandweather.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends Activity {

    private CommentsAdapter commentsAdapter;

    ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();
    private int pageNumber = 1;
    /**
     * Owned here and stored by the adapter, so loadComments clears and refills this same list
     * rather than replacing it, and the adapter keeps seeing the current contents.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private AdView adView;
    private String source = "local";
    /**
     * Overwritten in onCreate from the ARTICLE_ID extra. If that extra is absent the value is
     * null, and string concatenation puts "id=null" into the request URL.
     */
    private String articleId = "";
    /**
     * Defaults to true, both here and when the COMMENT_ALLOWED extra is missing; only the
     * add-comment click reads it.
     */
    private boolean commentsAllowed = true;
    /**
     * Set in onCreateOptionsMenu; updateAddCommentBadge dereferences it, so that method must not
     * run before the menu exists.
     */
    private Menu menu;

    /**
     * Every item, including unknown ones, is reported as handled by returning true.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                break;

            case R.id.update_comment_action:
                loadComments();
                break;


            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.comments_actions, menu);

        MenuItem item = menu.findItem(R.id.add_comment_action);
        View rootView = item.getActionView();

        // The add action shows a custom action view, so its clicks are caught by a listener on
        // that view instead of arriving in onMenuItemSelected.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commentsAllowed) {
                    Intent intent = new Intent(CommentsActivity.this, CommentsFormActivity.class);
                    intent.putExtra("ARTICLE_ID", articleId);
                    startActivity(intent);
                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.not_allowed_comment), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Must run after the inflate above, because updateAddCommentBadge reads the menu field
        // and finds the item in it.
        updateAddCommentBadge();

        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = this.getIntent().getStringExtra("ARTICLE_ID");
        commentsAllowed = this.getIntent().getBooleanExtra("COMMENT_ALLOWED", true);

        // A window feature has to be requested before setContentView. The spinner then stays
        // visible until the first load ends.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.comments_listview);
        setProgressBarIndeterminateVisibility(true);

        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.mybackactionbar));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        adView = (AdView) this.findViewById(R.id.adarticle);

        AppSettings weatherManager = (AppSettings) ServiceLocator.INSTANCE.getService(WeatherManager.class.getName());
        if (!weatherManager.isArticleAdsEnabled()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = weatherManager.getAdRequest();
            adView.loadAd(adRequest);
        }

        ListView lv = (ListView) findViewById(R.id.articlesList);
        // The adapter has to exist before loadComments runs, because that method calls
        // notifyDataSetChanged on it straight away.
        commentsAdapter = new CommentsAdapter(this, comments);
        lv.setAdapter(commentsAdapter);

        loadComments();

    }

    @SuppressWarnings("deprecation")
    private void loadComments() {
        setProgressBarIndeterminateVisibility(true);
        // The list is emptied right away and the adapter told, so the rows clear until the
        // response arrives.
        comments.clear();
        commentsAdapter.notifyDataSetChanged();
        // The query combines the configured comments URL with the article id, the device
        // language's display name (URL-encoded) and a fixed lang=EN.
        String url = ((WeatherManager) ServiceLocator.INSTANCE.getService(WeatherManager.class.getName())).commentsUrl + "&id=" + articleId + "&phonelang=" + Uri.encode(Locale.getDefault().getDisplayLanguage()) + "&lang=EN";
        // Volley delivers both callbacks on the main thread, so they can change the list and the
        // adapter directly.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                JSONObject jsonObject = null;
                for (int i = 0; i < response.length(); i++) {
                    // Each element is parsed on its own, and add comes last, so an object missing
                    // any field or holding a wrong type is logged and dropped whole. For example,
                    // in an array of three where the second lacks "date", two rows are shown.
                    try {
                        jsonObject = response.getJSONObject(i);
                        Comment comment = new Comment();
                        comment.setTitle(jsonObject.getString("title"));
                        comment.setName(jsonObject.getString("name"));

                        comment.setComment(jsonObject.getString("comment"));
                        comment.setDate(jsonObject.getString("date"));
                        comment.setId(jsonObject.getInt("id"));
                        comments.add(comment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                commentsAdapter.notifyDataSetChanged();
                setProgressBarIndeterminateVisibility(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner stops, and the list stays empty because it was
                // cleared before the request.
                setProgressBarIndeterminateVisibility(false);
            }
        });

        VolleyManager.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    /**
     * Sets the add-comment action view's badge to the fixed text "++". It relies on menu already
     * being set and on the action layout containing that TextView.
     */
    private void updateAddCommentBadge() {

        MenuItem item = menu.findItem(R.id.add_comment_action);
        View rootView = item.getActionView();
        TextView notificationsView = (TextView) rootView.findViewById(R.id.likes_notification_text);

        notificationsView.setText("++");
    }

}
