package com.elvefen.diverlog.android.lite.model;

import java.io.Serializable;

/**
 * One news feed entry: title, publication time in milliseconds since the epoch, avatar image
 * URL and URL-encoded HTML content. Built by the news XmlParser; the fields are fixed at
 * construction.
 */
public class NewsInfo implements Serializable {
	/** The title. */
	private String title;
	
	/** The publication time, in milliseconds since the epoch. */
	private long date_time;
	
	/** The avatar image URL. */
	private String avatar;
	
	/** The content, URL-encoded HTML. */
	private String content;
	
	public NewsInfo(String title, long date_time, String avatar, String content) {
		this.title = title;
		this.date_time = date_time;
		this.avatar = avatar;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public long getDate_time() {
		return date_time;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}
}
