/*
 * One product inside a topic: id, image, name, description, a serial number, three prices, two
 * type codes and two links.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 专题商品（RECOMMENDPRODUCTlIST result.list 的一项）
 */
public class RecommendList implements Serializable {

	private int id;
	private String img;
	private String name;
	private String describes;
	/**
	 * serial_number, current_price and original_price keep their underscores, and their getters
	 * carry the same underscored names.
	 */
	private String serial_number;
	private double current_price;
	private double original_price;
	/**
	 * couponPrice is its own double beside the other two prices; nothing here derives one price
	 * from another.
	 */
	private double couponPrice;
	private int type;// 0 降价  1 领券
	private int ctype;
	private String url;
	private String couponUrl;

	public int getId() {
		return id;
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

	public String getSerial_number() {
		return serial_number;
	}

	public double getCurrent_price() {
		return current_price;
	}

	public double getOriginal_price() {
		return original_price;
	}

	public double getCouponPrice() {
		return couponPrice;
	}

	public int getType() {
		return type;
	}

	/**
	 * ctype is a second int code with no values noted here; it reads 0 if never assigned.
	 */
	public int getCtype() {
		return ctype;
	}

	public String getUrl() {
		return url;
	}

	public String getCouponUrl() {
		return couponUrl;
	}
}
