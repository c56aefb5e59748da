/*
 * Keeps decoded images in memory so that repeated lookups return the same object. Resource bitmaps
 * are keyed by id, file bitmaps by path and asset drawables by asset path. A shared instance comes
 * from getInstance, though the public constructor allows others. While inactive, every getter
 * returns null without touching the caches.
 */
package com.apps.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapManager {

    DisplayMetrics metrics;
    private String TAG = this.getClass().getSimpleName();

    private boolean mActive = true;
    private HashMap<Integer, Bitmap> mBitmaps = new HashMap<>();
    private HashMap<String, Bitmap> sBitmaps = new HashMap<>();
    private HashMap<String, Drawable> drawables = new HashMap<>();
    /**
     * Once setMetrics has run, decodes that use these options scale from 160 dpi to the display
     * density; at 480 dpi a 100 px image becomes 300 px.
     */
    private BitmapFactory.Options mOptions = new BitmapFactory.Options();

    public void setMetrics(DisplayMetrics aMetrics) {
        metrics = aMetrics;

        mOptions.inScreenDensity = metrics.densityDpi;
        mOptions.inTargetDensity = metrics.densityDpi;
        mOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
    }


    public static BitmapManager getInstance() {
        return BitmapHelperHolder.INSTANCE; // Guaranteed to be fully initialized before use.
    }

    public BitmapManager() {
        mOptions.inPurgeable = true; // let allocated memory be reclaimed
    }


    // lazily created singleton
    private static class BitmapHelperHolder {
        private static final BitmapManager INSTANCE = new BitmapManager();
    }

    /**
     * Asset drawables are cached by path for the life of the manager; a failed decode is not cached.
     * Returns null while the manager is inactive.
     */
    public Drawable getDrawable(String aPath, Context aContext) {


        if (!mActive) return null;
        if (!drawables.containsKey(aPath)) {

            Bitmap image = null;
            try {
                InputStream stream = aContext.getAssets().open(aPath);
                image = BitmapFactory.decodeStream(stream, null, mOptions);
                stream.close();
                if (image != null) drawables.put(aPath, new BitmapDrawable(aContext.getResources(), image));
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (image == null) return null;
        }

        return drawables.get(aPath);
    }

    public Bitmap getBitmap(int aResId, Context aContext) {
        if (!mActive) return null;
        // A cached bitmap that has since been recycled is decoded again and replaces its entry.
        if (!mBitmaps.containsKey(aResId) || (null != mBitmaps.get(aResId) && mBitmaps.get(aResId).isRecycled())) {
            Bitmap bm = BitmapFactory.decodeResource(aContext.getResources(), aResId, mOptions);
            // A failed decode returns null and leaves the map unchanged.
            if (bm == null) return null;
            mBitmaps.put(aResId, bm);
        }

        return mBitmaps.get(aResId);
    }


    public Bitmap getBitmap(String path, Context aContext) {
        if (!mActive) return null;
        if (!sBitmaps.containsKey(path) || (null != sBitmaps.get(path) && sBitmaps.get(path).isRecycled())) {

            // Decoded without mOptions, so file images keep their stored pixel size.
            Bitmap bm = BitmapFactory.decodeFile(path);


            if (bm == null) return null;
            sBitmaps.put(path, bm);


        }

        return sBitmaps.get(path);
    }

    /**
     * Drops only the resource-id entries; path and asset caches are kept.
     */
    public void recycleBitmaps() {
        for (Map.Entry<Integer, Bitmap> b : mBitmaps.entrySet()) {
        }
        mBitmaps.clear();
    }

    /**
     * Returns this so the call can be chained.
     */
    public BitmapManager setActive(boolean active) {
        mActive = active;
        return this;
    }

    public boolean isActive() {
        return mActive;
    }
}
