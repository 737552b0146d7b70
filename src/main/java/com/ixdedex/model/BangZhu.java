package com.ixdedex.model;

/**
 * A help-centre entry: title and page address.
 */
public class BangZhu {
	String title;
	String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
