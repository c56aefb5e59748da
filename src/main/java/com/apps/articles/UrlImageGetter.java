package com.apps.articles;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Fetches the images of an HTML text for a TextView. Each image starts empty; when its bitmap
 * arrives it is shown at its own size and the view's text is set again so it is laid out anew.
 */
public class UrlImageGetter implements Html.ImageGetter {
    private final Activity activity;
    private final TextView textView;

    public UrlImageGetter(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Starts with no bounds and no level-1 drawable, so nothing shows until the bitmap
        // arrives.
        final LevelListDrawable drawable = new LevelListDrawable();
        VolleyManager.getInstance().getImageLoader().get(source, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Volley may first call with a null bitmap; that call leaves the image empty.
                if (bitmap != null) {
                    drawable.addLevel(1, 1, new BitmapDrawable(activity.getResources(), bitmap));
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable.setLevel(1);
                    // Setting the same text again makes the view lay out again with the new
                    // bounds.
                    textView.setText(textView.getText());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        return drawable;
    }
}
