/*
 * Details of a coupon the user owns: the code to redeem it, the product shown, and the merchant
 * behind it with id, name, logo, address and phone. Only getters are exposed, so callers can read
 * these values but never change them.
 */
package com.quavonex.zadobo.model;

/**
 * 我的券详情
 */
public class CouponsDetails {

	private String consumeCode;
	private String img;
	private String name;
	private String merchantName;
	private String introduce;
	/**
	 * useType is the one numeric field; nothing in this class gives its values a meaning, and it
	 * reads 0 if never assigned.
	 */
	private int useType;
	private String merchantId;
	private String endTime;
	private String address;
	private String logo;
	private String telephone;

	public String getConsumeCode() {
		return consumeCode;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public int getUseType() {
		return useType;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getAddress() {
		return address;
	}

	public String getLogo() {
		return logo;
	}

	public String getTelephone() {
		return telephone;
	}
}
