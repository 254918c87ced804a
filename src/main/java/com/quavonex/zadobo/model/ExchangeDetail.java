/*
 * Full record of a product that can be bought with gold coins: the product and its image, the
 * merchant and how to reach it, the rules and validity dates, stock counts and location. It is
 * Serializable, and every field is a primitive or a String, so a whole instance can go through
 * Java serialization.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 金币兑换商品详情
 */
public class ExchangeDetail implements Serializable {

	private long id;
	private String productName;
	private String productImg;
	private String merchantLogo;
	/**
	 * faceValue is a double and can carry fractions such as 9.9, while price is an int and holds
	 * whole units only.
	 */
	private double faceValue;
	private int price;
	private int nowCount;
	private int totalCount;
	private String merchantName;
	private String summary;
	private String telephone;
	private String address;
	private String rule;
	private String startTime;
	private String endTime;
	private String productDetail;
	private double longitude;
	private double latitude;

	public long getId() {
		return id;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getMerchantLogo() {
		return merchantLogo;
	}

	public double getFaceValue() {
		return faceValue;
	}

	public int getPrice() {
		return price;
	}

	public int getNowCount() {
		return nowCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getSummary() {
		return summary;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}

	public String getRule() {
		return rule;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getProductDetail() {
		return productDetail;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
