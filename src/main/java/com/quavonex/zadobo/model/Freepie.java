/*
 * A free coupon or exchange product item: two ids, product and merchant names, address, image,
 * price, face value, a count and two time strings. It is Serializable, and every field is a
 * primitive or a String.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 霸王券 / 兑换商品
 */
public class Freepie implements Serializable {

	/**
	 * id and goodsId are separate longs, so the entry's own id and the goods id need not match.
	 */
	private long id;
	private long goodsId;
	private String productName;
	private String merchantName;
	private String address;
	private String endTime;
	private String productImg;
	private int price;
	private double faceValue;
	private int nowCount;
	private String time;

	public long getId() {
		return id;
	}

	public long getGoodsId() {
		return goodsId;
	}

	public String getProductName() {
		return productName;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getAddress() {
		return address;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getProductImg() {
		return productImg;
	}

	public int getPrice() {
		return price;
	}

	public double getFaceValue() {
		return faceValue;
	}

	public int getNowCount() {
		return nowCount;
	}

	public String getTime() {
		return time;
	}
}
