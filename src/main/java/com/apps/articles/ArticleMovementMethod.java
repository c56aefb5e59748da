/*
 * Extends link handling in a TextView so that lifting a finger on an image span opens that image's
 * source full screen. Every other touch falls through to normal link behaviour.
 */
package com.apps.articles;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens links in article text, and shows a tapped image of the text full screen in ImageActivity.
 */
public class ArticleMovementMethod extends LinkMovementMethod {
	private Activity activity;

	/**
	 * Each call to getInstance builds a new instance, because each one holds the activity it
	 * starts ImageActivity from.
	 */
	private ArticleMovementMethod(Activity activity) {
		this.activity = activity;
	}

	public static MovementMethod getInstance(Activity activity) {
		return new ArticleMovementMethod(activity);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// Only the finger lifting is checked, so down and move events still reach the link
		// handling in super.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int offset = widget.getOffsetForPosition(event.getX(), event.getY());
			// Takes the spans that cover the character under the touch point, found from the text
			// offset at those coordinates.
			ImageSpan[] images = buffer.getSpans(offset, offset, ImageSpan.class);
			if (images.length > 0 && images[0].getSource() != null) {
				Intent intent = new Intent(activity, ImageActivity.class);
				intent.putExtra("ARTICLE_IMAGE", images[0].getSource());
				intent.putExtra("ARTICLE_IMAGE_TEXT", "");
				activity.startActivity(intent);
				// Returning true consumes the event, so a link at the same spot is not followed as
				// well.
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
