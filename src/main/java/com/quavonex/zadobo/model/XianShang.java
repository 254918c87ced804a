/*
 * One online order in a list: ids, image, merchant and product names, quantity, prices, payment
 * and freight, a gift name, status, comment and delivery codes, and an rcId string. Only status
 * has a setter, so it is the one value that can change on an item already held.
 */
package com.quavonex.zadobo.model;

/**
 * 线上订单
 */
public class XianShang {

	private int id;
	private String ordersId;
	private String merchantId;
	private String img;
	private String merchantName;
	private String name;
	private int quantity;
	private double quotedPrice;
	/**
	 * paymentAmount and freightPrice are separate doubles; nothing here adds them up or checks
	 * them.
	 */
	private double paymentAmount;
	private double originalPrice;
	private double freightPrice;
	private String giveCommodityName;
	/**
	 * status, isComment and distribute are ints and read 0 if never assigned.
	 */
	private int status;
	private int isComment;
	private int distribute;
	private String rcId;

	public int getId() {
		return id;
	}

	public String getOrdersId() {
		return ordersId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getImg() {
		return img;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getName() {
		return name;
	}

	public int getQuantity() {
		return quantity;
	}

	public double getQuotedPrice() {
		return quotedPrice;
	}

	public double getPaymentAmount() {
		return paymentAmount;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public double getFreightPrice() {
		return freightPrice;
	}

	public String getGiveCommodityName() {
		return giveCommodityName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsComment() {
		return isComment;
	}

	public int getDistribute() {
		return distribute;
	}

	public String getRcId() {
		return rcId;
	}
}
