// Stand-in for Facebook Audience Network's AdSize: the banner sizes the app asks for.
package com.facebook.ads;

public final class AdSize {

    /** Full-width banner, 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    /** Full-width rectangle, 250 dp high. */
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
