/*
 * Serializable, read-only holder for one discounted item, with separate URLs for its coupon page
 * and its item page. Its prices and sales volume are strings, while taobaoFan is a double, so only
 * that field can be used in arithmetic directly.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 淘宝优惠商品
 */
public class CatCoupons implements Serializable {

	private String id;
	private String img;
	private String name;
	private int type;// 0 促销  1 兑换
	private String originalPrice;
	private String currentPrice;
	private String salesVolume;
	private double taobaoFan;
	private String couponUrl;
	private String url;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getSalesVolume() {
		return salesVolume;
	}

	public double getTaobaoFan() {
		return taobaoFan;
	}

	public String getCouponUrl() {
		return couponUrl;
	}

	public String getUrl() {
		return url;
	}
}
