/*
 * The product line shown when ordering from the shop: image, name, and current and original
 * prices, read through getters.
 */
package com.quavonex.zadobo.model;

/**
 * 商城下单商品
 */
public class WareHouseDetialOrder {

	private String img;
	private String name;
	private double currentPrice;
	private double originalPrice;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}
}
