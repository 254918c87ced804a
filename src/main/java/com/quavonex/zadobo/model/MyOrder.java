/*
 * One of the user's orders: ids and numbers, name, time, image, money values, fan type and
 * nickname, a remark, a status and a price.
 */
package com.quavonex.zadobo.model;

/**
 * 我的订单
 */
public class MyOrder {

	private int id;
	private String orderNumber;
	private String name;
	private String taobaoNumber;
	private String createTime;
	private String img;
	/**
	 * totalAmount, intermediaryPrice and price are strings, so a value like "12.50" must be parsed
	 * before it is compared or summed. Apart from id, status is the only numeric field.
	 */
	private String totalAmount;
	private String intermediaryPrice;
	private String fanType;
	private String fansNick;
	private String remark;
	private int status;
	private String price;

	public int getId() {
		return id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getName() {
		return name;
	}

	public String getTaobaoNumber() {
		return taobaoNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getImg() {
		return img;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getIntermediaryPrice() {
		return intermediaryPrice;
	}

	public String getFanType() {
		return fanType;
	}

	public String getFansNick() {
		return fansNick;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	public String getPrice() {
		return price;
	}
}
