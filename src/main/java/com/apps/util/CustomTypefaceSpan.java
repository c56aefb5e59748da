/*
 * Span that forces a given Typeface on text, faking bold or italic that the paint's previous
 * typeface had but the new one lacks.
 */
package com.apps.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
	private final Typeface typeface;
 
	public CustomTypefaceSpan(String family, Typeface type) {
		super(family);
 
		typeface = type;
	}
 
	@Override
	public void updateDrawState(TextPaint ds) {
		applyTypeface(ds, typeface);
	}
 
	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint, typeface);
	}
 
	private void applyTypeface(Paint paint, Typeface tf) {
 
		Typeface oldTf = paint.getTypeface();
		int oldStyle = oldTf == null ? 0 : oldTf.getStyle();
		// These are the style bits set on the old typeface but missing from tf. For example, old
		// BOLD_ITALIC (3) and new NORMAL (0) give 3, so both styles are faked.
		int need = oldStyle & ~tf.getStyle();
 
		if ((need & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}
 
		if ((need & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}
 
		paint.setTypeface(tf);
	}
}
