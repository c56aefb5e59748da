package com.apps.drawer;

/**
 * One row of the navigation drawer: a header or an item with an optional icon, counter and tag
 * colour, as DrawerItemAdapter renders it.
 */
public class DrawerItem {

	private boolean header;
	private String title;
	private int counter;
	private int iconRes;
	private String tagColor;

	/**
	 * Every field is set once here. With no setters, an item never changes after construction.
	 */
	public DrawerItem(boolean header, String title, int counter, int iconRes, String tagColor) {
		this.header = header;
		this.title = title;
		this.counter = counter;
		this.iconRes = iconRes;
		this.tagColor = tagColor;
	}

	public boolean isHeader() {
		return header;
	}

	public String getTitle() {
		return title;
	}

	public int getCounter() {
		return counter;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTagColor() {
		return tagColor;
	}
}
