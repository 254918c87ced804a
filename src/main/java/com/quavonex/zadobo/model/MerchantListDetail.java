/*
 * Detail of a listed merchant: identity and contact strings, an average star rating, int flags,
 * discount figures, a heat score, a type, coordinates and three link strings. Most fields can only
 * be read through getters. firstImage, firstProduct and towProduct also have setters, so code
 * holding an instance can fill them in after it is built.
 */
package com.quavonex.zadobo.model;

/**
 * 商家详情（BENEFITDETAIL result.merchantInfo）
 */
public class MerchantListDetail {

	private String id;
	private String name;
	private String address;
	private String telephone;
	private String summary;
	private String logo;
	/**
	 * starAvg is a float, unlike the double figures below, so it keeps only about seven
	 * significant digits.
	 */
	private float starAvg;
	/**
	 * isShop, isMember and isSendTongBao are ints rather than booleans, so any int value can be
	 * stored in them; each reads 0 if never assigned.
	 */
	private int isShop;
	private int isMember;
	/**
	 * favorable, disFavorable and sendFavorable are separate doubles, and nothing in this class
	 * derives one from another.
	 */
	private double favorable;
	private double disFavorable;
	private double sendFavorable;
	private int isSendTongBao;
	private String remark;
	private double consumptionHeat;
	private int type;
	private double latitude;
	private double longitude;
	private String dianpuUrl;
	private String weixinUrl;
	private String huodongUrl;
	private String firstImage;
	private String firstProduct;
	private String towProduct;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getSummary() {
		return summary;
	}

	public String getLogo() {
		return logo;
	}

	public float getStarAvg() {
		return starAvg;
	}

	public int getIsShop() {
		return isShop;
	}

	public int getIsMember() {
		return isMember;
	}

	public double getFavorable() {
		return favorable;
	}

	public double getDisFavorable() {
		return disFavorable;
	}

	public double getSendFavorable() {
		return sendFavorable;
	}

	public int getIsSendTongBao() {
		return isSendTongBao;
	}

	public String getRemark() {
		return remark;
	}

	public double getConsumptionHeat() {
		return consumptionHeat;
	}

	public int getType() {
		return type;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getDianpuUrl() {
		return dianpuUrl;
	}

	public String getWeixinUrl() {
		return weixinUrl;
	}

	public String getHuodongUrl() {
		return huodongUrl;
	}

	public String getFirstImage() {
		return firstImage;
	}

	/**
	 * firstImage is the one field with both a getter and a setter, so an image set here is exactly
	 * what getFirstImage then returns.
	 */
	public void setFirstImage(String firstImage) {
		this.firstImage = firstImage;
	}

	public void setFirstProduct(String firstProduct) {
		this.firstProduct = firstProduct;
	}

	public void setTowProduct(String towProduct) {
		this.towProduct = towProduct;
	}
}
