/*
 * Serializable, read-only holder for one transferred coupon in the coupon market, so it can be
 * passed in an Intent. Its amounts have mixed types: zkVlaue and juli are doubles, while
 * costPrice, money, faceValue and browseNum are strings. Callers must parse those strings before
 * doing arithmetic on them.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 券市场转让券（BONDMARKET result.list 的一项）
 */
public class BondMarketMerchant implements Serializable {

	private int id;
	private int type;
	private String img;
	private String name;
	private String merchantName;
	private String merchantId;
	private double zkVlaue;
	private String costPrice;
	private String money;
	private String faceValue;
	private String browseNum;
	private String introduce;
	private double juli;
	private String startTime;
	private String endTime;
	private String typeName;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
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

	public String getMerchantId() {
		return merchantId;
	}

	public double getZkVlaue() {
		return zkVlaue;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public String getMoney() {
		return money;
	}

	public String getFaceValue() {
		return faceValue;
	}

	public String getBrowseNum() {
		return browseNum;
	}

	public String getIntroduce() {
		return introduce;
	}

	public double getJuli() {
		return juli;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getTypeName() {
		return typeName;
	}
}
