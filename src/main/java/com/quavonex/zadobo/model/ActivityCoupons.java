/*
 * Serializable bean holding one activity or coupon entry: merchant, content ids, title, prices,
 * participation counts, times, rules, distance and type codes. It has no logic: each getter
 * returns a field and each setter overwrites it, with no validation or conversion. The end time is
 * stored only in enTime, which two accessor pairs share. Fields have package access, so other code
 * in this package can read or write them without the accessors. No serialVersionUID is declared,
 * so adding, removing or retyping fields changes the computed serialized form.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

public class ActivityCoupons implements Serializable {
	
	public String getMcId() {
		return mcId;
	}
	public void setMcId(String mcId) {
		this.mcId = mcId;
	}
	public String getBrowseNum() {
		return browseNum;
	}
	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}
	/**
	 * This one field backs both getEnTime/setEnTime and getEndTime/setEndTime, so a value written
	 * through either pair is read back through the other.
	 */
	String enTime;
	public String getRegular() {
		return regular;
	}
	public void setRegular(String regular) {
		this.regular = regular;
	}
	int couponsType;
	public int getCouponsType() {
		return couponsType;
	}
	public void setCouponsType(int couponsType) {
		this.couponsType = couponsType;
	}
	public String getEnTime() {
		return enTime;
	}
	public void setEnTime(String enTime) {
		this.enTime = enTime;
	}
	public int getIsActivityType() {
		return isActivityType;
	}
	public void setIsActivityType(int isActivityType) {
		this.isActivityType = isActivityType;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getMcType() {
		return mcType;
	}
	public void setMcType(String mcType) {
		this.mcType = mcType;
	}
	public long getExistingNumber() {
		return existingNumber;
	}
	public void setExistingNumber(long existingNumber) {
		this.existingNumber = existingNumber;
	}
	public long getSumNumber() {
		return sumNumber;
	}
	public void setSumNumber(long sumNumber) {
		this.sumNumber = sumNumber;
	}
	public String getHrId() {
		return hrId;
	}
	public void setHrId(String hrId) {
		this.hrId = hrId;
	}
	public String getHrName() {
		return hrName;
	}
	public void setHrName(String hrName) {
		this.hrName = hrName;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getPresentPrice() {
		return presentPrice;
	}
	public void setPresentPrice(String presentPrice) {
		this.presentPrice = presentPrice;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	/**
	 * There is no separate endTime field, so this returns the same value as getEnTime.
	 */
	public String getEndTime() {
		return enTime;
	}
	public void setEndTime(String enTime) {
		this.enTime = enTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public double getJuli() {
		return juli;
	}
	public void setJuli(double juli) {
		this.juli = juli;
	}
	
	
	
	String merchantId;//商家id
	/**
	 * This is a String code, while type below holds a similar code list as an int; the two are
	 * separate fields and nothing here keeps them in sync.
	 */
	String mcType;//内容类型（0团购，1验赠，2活动资讯，3周边动态，4商家优惠）
	String mName;//商家名称
	
	String hrName;//标题
	String hrId;//内容id
	
	String mcId;//模块内容id
	/**
	 * existingNumber and sumNumber are independent longs; nothing here checks that existingNumber
	 * stays at or below sumNumber.
	 */
	long existingNumber;//已有多少人参与
	long sumNumber;//总共可以增加多少人
	/**
	 * Prices are kept as strings, so callers must parse them before doing arithmetic or comparing
	 * them as numbers.
	 */
	String originalPrice;//原价
	String presentPrice;//现价
	String imgUrl;//商家logo
	String startTime;//开始时间
	int isActivityType;//是否是活动（0活动、1促销）
	String browseNum;//浏览次数
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	String regular;//规则
	String code;
	
	/**
	 * juli is a plain double, and this class enforces no unit or range on it.
	 */
	double juli;
	int type;//0 团 、1 验、 2 活动资讯、3周边动态、4 商家优惠
}
