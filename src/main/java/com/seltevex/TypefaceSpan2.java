package com.seltevex;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws text in a typeface from assets. Typefaces are cached by file name across
 * instances.
 */
public class TypefaceSpan2 extends MetricAffectingSpan
{
	/** An <code>LruCache</code> for previously loaded typefaces. */
	private static android.support.v4.util.LruCache<String, Typeface> cache = new android.support.v4.util.LruCache<String, Typeface>(12);

	private Typeface typeface;

	/**
	 * Loads the {@link Typeface} from the assets, reusing a cached one if present.
	 */
	public TypefaceSpan2(Context context, String typefaceName)
	{
		typeface = cache.get(typefaceName);
		if (typeface == null)
		{
			// The application context is used so a cached Typeface does not keep an activity
			// alive.
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), typefaceName);

			// Cache the loaded Typeface
			cache.put(typefaceName, typeface);
		}
	}


	@Override
	public void updateMeasureState(TextPaint p)
	{
		p.setTypeface(typeface);

		// Subpixel positioning gives smoother spacing for custom fonts; it is set in both measure
		// and draw so their widths match.
		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint tp)
	{
		tp.setTypeface(typeface);
		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
