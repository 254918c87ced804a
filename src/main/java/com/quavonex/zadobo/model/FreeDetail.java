/*
 * Detail of a free-claim item: its image, name and descriptions, the merchant's logo, name, phone
 * and address, a count, a price, and an int type whose values are noted on that field.
 */
package com.quavonex.zadobo.model;

/**
 * 免费领详情（FREEDETAIL result）
 */
public class FreeDetail {

	private String img;
	private String merchantLogo;
	private String name;
	private String describes;
	private String merchantName;
	private String summary;
	private String merchantTelephone;
	private String merchantAddress;
	private String introduce;
	/**
	 * nowCount and type are ints and read 0 if never assigned, which is neither of the type values
	 * 1 and 2.
	 */
	private int nowCount;
	private double price;
	private int type;// 1 领取  2 下单

	public String getImg() {
		return img;
	}

	public String getMerchantLogo() {
		return merchantLogo;
	}

	public String getName() {
		return name;
	}

	public String getDescribes() {
		return describes;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getSummary() {
		return summary;
	}

	public String getMerchantTelephone() {
		return merchantTelephone;
	}

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public String getIntroduce() {
		return introduce;
	}

	public int getNowCount() {
		return nowCount;
	}

	public double getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}
}
