/*
 * One shop product: id, serial number, image, name, description, a product link and a coupon link,
 * current, original and coupon prices, and two type codes. It is Serializable, and every field is
 * a primitive or a String.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 商城商品
 */
public class WareHouse implements Serializable {

	private int id;
	private String serialNumber;
	private String img;
	private String name;
	private String describes;
	private String url;
	private String couponUrl;// 领券地址
	private double currentPrice;
	private double originalPrice;
	/**
	 * couponPrice is stored on its own; nothing here works it out from the other two prices.
	 */
	private double couponPrice;
	private int type;// 0 降价  1 领券
	/**
	 * ctype is a second int code with no values noted here; it reads 0 if never assigned.
	 */
	private int ctype;

	public int getId() {
		return id;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getDescribes() {
		return describes;
	}

	public String getUrl() {
		return url;
	}

	public String getCouponUrl() {
		return couponUrl;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public double getCouponPrice() {
		return couponPrice;
	}

	public int getType() {
		return type;
	}

	public int getCtype() {
		return ctype;
	}
}
