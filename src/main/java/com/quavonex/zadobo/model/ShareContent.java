/*
 * What to share: a title, a link and a text body, exposed through getters.
 */
package com.quavonex.zadobo.model;

/**
 * 分享内容（SHARE result）
 */
public class ShareContent {

	private String title;
	private String url;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
