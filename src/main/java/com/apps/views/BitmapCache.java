/*
 * Keeps decoded bitmaps in a static map keyed by drawable resource id; loadBitmap decodes on a
 * miss and returns the stored Bitmap on later hits.
 */
package com.apps.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.apps.util.ServiceLocator;
import com.apps.weather2.AppSettings;
import com.apps.weather2.WeatherManager;

import java.util.HashMap;

public final class BitmapCache {
    
    private static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>(100);
    /**
     * Shared static slot holding the result of the latest lookup, which loadBitmap returns.
     */
    private static Bitmap cachedBitmap;
    
    public final static Bitmap loadBitmap(int resourceId) {
        cachedBitmap = bitmapCache.get(resourceId);
        if (cachedBitmap == null) {
            // Resources come from the main activity held by the settings service.
            Resources resources = ((AppSettings) ServiceLocator.INSTANCE.getService(WeatherManager.class.getName())).getMainActivity().getResources();
            // Decode at baseline density without scaling.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With DENSITY_DEFAULT and inScaled false the bitmap keeps the resource's own pixel
            // size on any screen density.
            opts.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
            opts.inScaled = false;
            cachedBitmap = BitmapFactory.decodeResource(resources, resourceId, opts);
            bitmapCache.put(resourceId, cachedBitmap);
        }
        return cachedBitmap;
    }
}
