// Stand-in for the Google Mobile Ads SDK's AdSize: the banner sizes the app asks for.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;

public final class AdSize {

    private static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    /** 300 x 250 dp medium rectangle. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Smart banner: full width, height from the screen height. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** Height of this size in pixels on the given context's screen. */
    public int getHeightInPixels(Context context) {
        int dp = heightDp;
        if (dp == AUTO_HEIGHT) {
            Configuration config = context.getResources().getConfiguration();
            dp = config.screenHeightDp <= 400 ? 32 : config.screenHeightDp <= 720 ? 50 : 90;
        }
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
