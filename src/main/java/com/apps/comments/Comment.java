/*
 * Plain data holder for one comment parsed from the server's JSON, with a title, author name,
 * comment text, date string and numeric id, each filled in through its setter after construction.
 */
package com.apps.comments;

public class Comment {
	private String title;
	private String name;
	private String comment;
	private String date;
	private int id;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
