/*
 * Maps positions in a list that mixes ads into the items counted by an ItemSource. The first ad
 * sits at startOffset, with negative offsets treated as 0. Later ads recur every interval + 1
 * positions, and maxAds caps how many count. Nothing is cached, so setter changes apply to the
 * next call.
 */
package com.apps.articles;

import android.util.Log;

public class AdPlacer {

	protected int interval;
	protected int startOffset = 0;
	protected int maxAds;
	protected ItemSource itemSource;

	public AdPlacer(ItemSource itemSource) {
		this.itemSource = itemSource;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getMaxAds() {
		return maxAds;
	}

	public void setMaxAds(int maxAds) {
		this.maxAds = maxAds;
	}

	public int getAdCount() {
		int adCount = 0;

		// Calculate the number of ads the stream may have
		if (itemSource.count() > 0 && itemSource.count() >= getFirstAdPosition() + 1) {
			// For example, 10 items, first ad 2 and interval 3 give (10 - 2) / 3 + 1 = 3 ads,
			// which maxAds can then lower.
			adCount = (itemSource.count() - getFirstAdPosition()) / getInterval() + 1;
		}

		// Never return more ads than what the user asked for
		return Math.min(Math.max(0, adCount), getMaxAds());
	}

	public int toOriginalPosition(int position) {
		int originalPosition = position;
		int adCount = getAdCount();

		// Subtracts the ads at or before this position. Before the first ad, getAdIndex returns
		// -1, so nothing is subtracted.
		originalPosition -= Math.min(getAdIndex(position) + 1, adCount);
        Log.d("POSITION", position + " is originally " + originalPosition);
        return originalPosition;
	}

	public boolean isAdPosition(int position) {
		return isIntervalPosition(position) && isValidAdIndex(position);
	}

	public int getAdIndex(int position) {
		int adIndex = -1;

		if (position >= getFirstAdPosition()) {
			// For example, with first ad 2 and interval 3, position 10 gives (10 - 2) / 4 = 2, the
			// third ad slot.
			adIndex = (position - getFirstAdPosition()) / (getInterval() + 1);
		}

        Log.d("POSITION", "index " + adIndex + " for position " + position);
        return adIndex;
	}

	public boolean isIntervalPosition(int position) {
		// Java's remainder keeps the sign, and some positions before the first ad still give 0
		// (first ad 4, interval 1: (0 - 4) % 2 = 0), so isAdPosition also checks isValidAdIndex.
		return (position - getFirstAdPosition()) % (getInterval() + 1) == 0;
	}

	public int getFirstAdPosition() {
		return getStartOffset() > 0 ? getStartOffset() : 0;
	}

	public boolean isValidAdIndex(int position) {
		int adIndex = getAdIndex(position);
		return position >= getFirstAdPosition() && adIndex >= 0
				&& adIndex < getMaxAds();
	}
}
