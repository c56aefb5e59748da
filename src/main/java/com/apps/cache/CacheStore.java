package com.apps.cache;

import android.content.Context;

/**
 * Holds the context that cached data is kept for.
 */
public class CacheStore {
    private Context context;

    /**
     * Replaces any earlier context.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
