/*
 * Read-only holder for one merchant in the coupon market list, with its distance juli as a double
 * and its coupon count as an int.
 */
package com.quavonex.zadobo.model;

/**
 * 券市场商户（BONDMARKET 列表的一项）
 */
public class BondMarket {

	private String merchantId;
	private String logo;
	private double juli;
	private int couponsCount;
	private String merchantName;

	public String getMerchantId() {
		return merchantId;
	}

	public String getLogo() {
		return logo;
	}

	public double getJuli() {
		return juli;
	}

	public int getCouponsCount() {
		return couponsCount;
	}

	public String getMerchantName() {
		return merchantName;
	}
}
