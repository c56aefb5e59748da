/*
 * Mutable holder for one article's fields. The list response fills it through its setters, and the
 * list rows and the opened article read it back. Its Reloadable link lets a like sent in the
 * background refresh the screen that shows the article.
 */
package com.apps.articles;

/**
 * One article as parsed from the articles JSON. Comments and likes are allowed unless the server
 * turns them off.
 */
public class Article {
	private String title;
	private MediaType mediaType;
	/**
	 * Kept when the server's "field" is none of ALERT, DISASTER or NEWS, so every article has a
	 * type for its category colour.
	 */
	private ArticleType articleType = ArticleType.FORECAST;
	private String smallImage;
	private String image;
	private String shortText;
	private String date;
	private String source;
	private int id;
	private String country;
	private int commentsCount;
	/**
	 * Starts as an empty array, so callers can loop over it before any setter runs and never meet
	 * null.
	 */
	private String[] secondaryImages = new String[0];
	/**
	 * Only a positive "commentallowed" value from the server sets this to false; zero or a missing
	 * change keeps comments on.
	 */
	private boolean commentAllowed = true;
	private boolean likeAllowed = true;
	private int likesCount;
	private String video;
	/**
	 * The screen to refresh after a like. LikeTask reloads it only when it is non-null, so leaving
	 * it unset means no refresh.
	 */
	private Reloadable reloadable;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public MediaType getMediaType() {
		return mediaType;
	}
	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}
	public ArticleType getArticleType() {
		return articleType;
	}
	public void setArticleType(ArticleType articleType) {
		this.articleType = articleType;
	}
	public String getSmallImage() {
		return smallImage;
	}
	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getShortText() {
		return shortText;
	}
	public void setShortText(String shortText) {
		this.shortText = shortText;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public int getCommentsCount() {
		return commentsCount;
	}
	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}
	public String[] getSecondaryImages() {
		return secondaryImages;
	}
	public void setSecondaryImages(String[] secondaryImages) {
		this.secondaryImages = secondaryImages;
	}
	public boolean isCommentAllowed() {
		return commentAllowed;
	}
	public void setCommentAllowed(boolean commentAllowed) {
		this.commentAllowed = commentAllowed;
	}
	public boolean isLikeAllowed() {
		return likeAllowed;
	}
	public void setLikeAllowed(boolean likeAllowed) {
		this.likeAllowed = likeAllowed;
	}
	public int getLikesCount() {
		return likesCount;
	}
	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public Reloadable getReloadable() {
		return reloadable;
	}
	public void setReloadable(Reloadable reloadable) {
		this.reloadable = reloadable;
	}
}
