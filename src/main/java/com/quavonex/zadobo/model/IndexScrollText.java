/*
 * One home-page notice with an id, its text, a link and a home id.
 */
package com.quavonex.zadobo.model;

/**
 * 首页公告（ZUIXINGONGGAO result.adCarousel 的一项）
 */
public class IndexScrollText {

	private int id;
	private String content;
	private String url;
	private String homeId;

	public IndexScrollText() {
	}

	/**
	 * Sets only id and content; url and homeId stay null.
	 */
	public IndexScrollText(int id, String content) {
		this.id = id;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getHomeId() {
		return homeId;
	}
}
