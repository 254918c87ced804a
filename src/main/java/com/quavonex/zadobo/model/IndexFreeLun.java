/*
 * One home-page carousel slide: an int type, a free-claim id, a link and an image, read through
 * getters.
 */
package com.quavonex.zadobo.model;

/**
 * 首页轮播图（INDEXFREELIST result.adList 的一项）
 */
public class IndexFreeLun {

	private int type;// 1 免费领  2 链接
	private int freeId;
	private String url;
	private String img;

	public int getType() {
		return type;
	}

	public int getFreeId() {
		return freeId;
	}

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}
}
