package com.apps.articles;

/**
 * A screen that fetches its article again, e.g. after a like.
 */
public interface Reloadable {
	/**
	 * LikeTask calls this from onPostExecute, on the main thread.
	 */
	public void reload();
}
