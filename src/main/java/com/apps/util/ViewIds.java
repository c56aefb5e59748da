/*
 * Hands out view ids: View.generateViewId on API 17 and later, otherwise its own atomic counter
 * cycling through 1 to 0x00FFFFFF.
 */
package com.apps.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds {
	private static final AtomicInteger nextId = new AtomicInteger(1);

	@SuppressLint("NewApi")
	public static int generateId() {
		if (android.os.Build.VERSION.SDK_INT < 17) {
			for (;;) {
				final int result = nextId.get();
				// Keep generated IDs at or below 0x00FFFFFF.
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF)
					newValue = 1; // Roll over to 1, not 0.
				// Fails if another thread moved the counter first; the loop then retries with the
				// fresh value.
				if (nextId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			return View.generateViewId();
		}
	}
}
