/*
 * A plain holder of one share's fields: the title is set at construction, and the other fields
 * stay null until their setters run. ShareManager.share takes it as the content to share.
 */
package com.ralnevex.common.share;

/**
 * What is shared of a page: its title and text, picture, and the addresses of the page and site.
 */
public class TextCache {

	private String title;
	private String text;
	private String imageUrl;
	private String titleUrl;
	private String site;
	private String siteUrl;
	private String url;

	public TextCache(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
