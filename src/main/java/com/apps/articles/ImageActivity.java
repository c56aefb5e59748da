/*
 * Shows one image full screen: the URL comes from the ARTICLE_IMAGE extra and the action bar title
 * from ARTICLE_IMAGE_TEXT, both set by ArticleActivity when an image is tapped. The framework
 * action bar offers Up, which finishes the activity, and a font item that opens the main
 * activity's text size dialog.
 */
package com.apps.articles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;
import com.seltevex.englandweather.R;

public class ImageActivity extends Activity {

    ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();

    private int viewMode = 1;

    private int pageIndex = 0;
    private int zoomLevel = 0;

    /**
     * Returns true for every item, so items it does not handle are also reported as consumed.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // get item's id
        int id = item.getItemId();

        // switch type
        switch (id) {
            case R.id.increase_font_action:
                // show the text size dialog
                ((AppSettings) ServiceLocator.getService(
                        WeatherManager.class.getName())).getMainActivity().showTextSizeDialog(this);
                break;

            case android.R.id.home:

                finish();
                break;

        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.image_activity_layout);

        getActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.mybackactionbar));

        //
        // setup the actionbar.
        //

        // setup ActionBar icon.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // get the image loader.
        if (imageLoader == null)
            imageLoader = VolleyManager.getInstance().getImageLoader();

        // get image view.
        NetworkImageView imageView = (NetworkImageView) findViewById(R.id.articleimage);

        // get intent
        Intent myIntent = getIntent();

        // check image url.
        if (myIntent.getStringExtra("ARTICLE_IMAGE") != null
                && !"".equals(myIntent.getStringExtra("ARTICLE_IMAGE"))) {
            // show the image
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(myIntent.getStringExtra("ARTICLE_IMAGE"),
                    imageLoader);
        } else {
            // hide the image.
            imageView.setVisibility(View.GONE);

        }

        // set title.
        getActionBar().setTitle(myIntent.getStringExtra("ARTICLE_IMAGE_TEXT"));

    }
}
