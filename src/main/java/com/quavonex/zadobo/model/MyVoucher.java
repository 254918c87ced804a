/*
 * One voucher the user holds: id, image, name, money and face value, all strings, so the amounts
 * must be parsed before any arithmetic.
 */
package com.quavonex.zadobo.model;

/**
 * 我的代金券
 */
public class MyVoucher {

	private String id;
	private String img;
	private String name;
	private String money;
	private String faceValue;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public String getFaceValue() {
		return faceValue;
	}
}
