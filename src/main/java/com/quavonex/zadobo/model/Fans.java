/*
 * One fan order row: the fan's avatar and nickname, the order number, two amounts, the creation
 * time and a user name.
 */
package com.quavonex.zadobo.model;

/**
 * 粉丝订单（ORDERLIST result.ordersList 的一项）
 */
public class Fans {

	private String avatar;
	private String orderNumber;
	private String fansNick;
	/**
	 * Both amounts are strings, so a value like "12.50" must be parsed before any arithmetic.
	 */
	private String totalAmount;
	private String intermediaryPrice;
	private String createTime;
	private String userName;

	public String getAvatar() {
		return avatar;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getFansNick() {
		return fansNick;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getIntermediaryPrice() {
		return intermediaryPrice;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUserName() {
		return userName;
	}
}
