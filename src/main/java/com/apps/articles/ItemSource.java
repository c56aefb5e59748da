/*
 * Supplies the item count that AdPlacer spreads ads across.
 */
package com.apps.articles;

public interface ItemSource {
	public int count();
}
