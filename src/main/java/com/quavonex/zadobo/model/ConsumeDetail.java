/*
 * Describes one consumption coupon: the product with its image and redeem code, an expiry string,
 * and where to use it as an address plus coordinates. Outside code can only read the fields
 * through getters.
 */
package com.quavonex.zadobo.model;

/**
 * 消费券详情（CONSUME result.couponsDetail）
 */
public class ConsumeDetail {

	private String address;
	/**
	 * Longitude and latitude are doubles, so if they are never assigned they read as 0.0 rather
	 * than null.
	 */
	private double longitude;
	private double latitude;
	private String introduce;
	private String productName;
	private String endTime;
	private String consumeCode;
	private String productImg;

	public String getAddress() {
		return address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getProductName() {
		return productName;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public String getProductImg() {
		return productImg;
	}
}
