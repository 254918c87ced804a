/*
 * Launch advert data: an image url and a nowTime string.
 */
package com.quavonex.zadobo.model;

/**
 * 启动广告（AA result.loadAdvert）
 */
public class LoadAdvert {

	private String imageUrl;
	private String nowTime;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getNowTime() {
		return nowTime;
	}
}
