package com.apps.articles;

/**
 * Kind of an article: IMAGE articles open in ArticleActivity, VIDEO articles in
 * CustomYouTubeActivity.
 */
public enum MediaType {
	/**
	 * Any JSON "type" other than "IMAGE" becomes VIDEO.
	 */
	IMAGE, VIDEO
}
