/*
 * A carousel picture with an id, a link and an image; only the image has a getter.
 */
package com.quavonex.zadobo.model;

/**
 * 轮播图片
 */
public class Pic {

	private int id;
	private String url;
	private String img;

	public Pic() {
	}

	/**
	 * Fills all three fields at once.
	 */
	public Pic(int id, String url, String img) {
		this.id = id;
		this.url = url;
		this.img = img;
	}

	public String getImg() {
		return img;
	}
}
