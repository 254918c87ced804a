/*
 * Serializable bean describing one merchant in a list. It holds the merchant's id, name, logo,
 * category, area, distance, consumption heat, discount figures, rating summary and open flag, plus
 * names and counts for three promotion modules. No method computes anything: getters return fields
 * and setters replace them. The first group of fields is private. The second group, from summary
 * onward, has package access and can be set without the setters.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

public class MerchantList implements Serializable {
	
	public String getGeneralizeSlogan() {
		return generalizeSlogan;
	}

	public void setGeneralizeSlogan(String generalizeSlogan) {
		this.generalizeSlogan = generalizeSlogan;
	}

	public String getThmcName() {
		return thmcName;
	}

	public void setThmcName(String thmcName) {
		this.thmcName = thmcName;
	}

	public String getThmcNumber() {
		return thmcNumber;
	}

	public void setThmcNumber(String thmcNumber) {
		this.thmcNumber = thmcNumber;
	}

	public String getHdmcName() {
		return hdmcName;
	}

	public void setHdmcName(String hdmcName) {
		this.hdmcName = hdmcName;
	}

	public String getHdmcNumber() {
		return hdmcNumber;
	}

	public void setHdmcNumber(String hdmcNumber) {
		this.hdmcNumber = hdmcNumber;
	}

	public String getYhmcName() {
		return yhmcName;
	}

	public void setYhmcName(String yhmcName) {
		this.yhmcName = yhmcName;
	}

	public String getYhmcNumber() {
		return yhmcNumber;
	}

	public void setYhmcNumber(String yhmcNumber) {
		this.yhmcNumber = yhmcNumber;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getStarAvg() {
		return starAvg;
	}

	public void setStarAvg(String starAvg) {
		this.starAvg = starAvg;
	}

	public int getIsShop() {
		return isShop;
	}

	public void setIsShop(int isShop) {
		this.isShop = isShop;
	}

	public double getSendFavorable() {
		return sendFavorable;
	}

	public void setSendFavorable(double sendFavorable) {
		this.sendFavorable = sendFavorable;
	}

	public int getIsSendTongBao() {
		return isSendTongBao;
	}

	public void setIsSendTongBao(int isSendTongBao) {
		this.isSendTongBao = isSendTongBao;
	}

	public double getDisFavorable() {
		return disFavorable;
	}

	public void setDisFavorable(double disFavorable) {
		this.disFavorable = disFavorable;
	}

	/**
	 * The merchant id is a String here, so callers compare it with equals and not with ==.
	 */
	private String id;
	private String merchantName;
	/**
	 * favorable, disFavorable and sendFavorable are three separate doubles; none is derived from
	 * another in this class.
	 */
	private double favorable;
	private String logo;
	private String categoryName;
	private String areaName;
	private double juli;
	/**
	 * consumptionHeat is a plain double with no range applied here.
	 */
	private double consumptionHeat;
	private String remark;
	private double disFavorable;
	/**
	 * isSendTongBao is an int flag stored beside sendFavorable; nothing here ties the amount to
	 * the flag being set.
	 */
	private int isSendTongBao;
	private double sendFavorable;

	String summary;
	/**
	 * The average rating is kept as a String, so it must be parsed before numeric sorting or
	 * comparison.
	 */
	String starAvg;
	/**
	 * Only 0 has a stated meaning; any other int is stored unchanged.
	 */
	int isShop;//0：没营业
	String yhmcName;//优惠名称
	/**
	 * This count and the other module counts are strings, so numeric checks need parsing first.
	 */
	String yhmcNumber;//优惠数量
	String hdmcName;//活动名称
	String hdmcNumber;//活动数量
	String thmcName;//团活模块名称
	String thmcNumber;//团活模块数量
	String generalizeSlogan;
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public double getFavorable() {
		return favorable;
	}

	public void setFavorable(double favorable) {
		this.favorable = favorable;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public double getJuli() {
		return juli;
	}

	public void setJuli(double juli) {
		this.juli = juli;
	}

	public double getConsumptionHeat() {
		return consumptionHeat;
	}

	public void setConsumptionHeat(double consumptionHeat) {
		this.consumptionHeat = consumptionHeat;
	}
}
