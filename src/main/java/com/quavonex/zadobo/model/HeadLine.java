/*
 * One headline ad with an id, image, link, slogan and a gold string. Only the slogan and url can
 * change after the object is created.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 头条广告（result.adList 的一项）
 */
public class HeadLine implements Serializable {

	private int id;
	private String img;
	private String url;
	private String slogan;
	private String singleGold;

	public HeadLine() {
	}

	/**
	 * Builds a text-only item: id stays 0, and img and singleGold stay null.
	 */
	public HeadLine(String slogan, String url) {
		this.slogan = slogan;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getSingleGold() {
		return singleGold;
	}
}
