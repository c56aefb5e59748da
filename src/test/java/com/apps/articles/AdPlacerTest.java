/*
 * Tests AdPlacer's position arithmetic against a fixed item count: which list positions are ads,
 * how many ads fit, and how a list position maps back to an item index.
 */
package com.apps.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPlacerTest {

	/**
	 * Builds a placer over an ItemSource that always reports the given item count.
	 */
	private static AdPlacer placer(final int items, int start, int interval, int maxAds) {
		AdPlacer placer = new AdPlacer(new ItemSource() {
			@Override
			public int count() {
				return items;
			}
		});
		placer.setStartOffset(start);
		placer.setInterval(interval);
		placer.setMaxAds(maxAds);
		return placer;
	}

	@Test
	public void adsTakeTheFirstSlotOfEachBlockAfterTheStart() {
		// With start 2 and interval 5 over 20 items, ads fall at 2, 8, 14 and 20, four in all.
		AdPlacer placer = placer(20, 2, 5, 10);
		assertEquals(4, placer.getAdCount());
		assertTrue(placer.isAdPosition(2));
		assertTrue(placer.isAdPosition(8));
		assertFalse(placer.isAdPosition(3));
		assertFalse(placer.isAdPosition(1));
		assertEquals(-1, placer.getAdIndex(1));
		assertEquals(1, placer.toOriginalPosition(1));
		// Position 9 has two ads before it, at 2 and 8, so it maps to item 9 - 2 = 7.
		assertEquals(7, placer.toOriginalPosition(9));
	}

	@Test
	public void maxAdsCapsTheCountAndTheAdPositions() {
		// A cap of 2 keeps only the ads at 2 and 8, so 14 becomes an ordinary item.
		AdPlacer placer = placer(20, 2, 5, 2);
		assertEquals(2, placer.getAdCount());
		assertTrue(placer.isAdPosition(8));
		assertFalse(placer.isAdPosition(14));
	}

	@Test
	public void negativeStartAndTooFewItems() {
		// A negative start is treated as 0, so the very first row is an ad.
		AdPlacer placer = placer(20, -3, 5, 10);
		assertEquals(0, placer.getFirstAdPosition());
		assertTrue(placer.isAdPosition(0));
		// Two items end exactly at start offset 2, so no ad is counted.
		assertEquals(0, placer(2, 2, 5, 10).getAdCount());
	}
}
