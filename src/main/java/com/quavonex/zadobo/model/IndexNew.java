/*
 * Serializable bean for one recommendation entry. It has almost the same fields as
 * ActivityCoupons, plus arrivedNum. Each accessor reads or writes one field and does no checking.
 * getEnTime and getEndTime both use the single enTime field. Fields have package access, so code
 * in the same package can set them directly.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 首页 最新推荐
 * 
 */
public class IndexNew implements Serializable{

	public String getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}

	public String getMcId() {
		return mcId;
	}

	public void setMcId(String mcId) {
		this.mcId = mcId;
	}

	/**
	 * arrivedNum is an int counter, while browseNum is a String; they are separate fields with no
	 * link between them.
	 */
	public int getArrivedNum() {
		return arrivedNum;
	}

	public void setArrivedNum(int arrivedNum) {
		this.arrivedNum = arrivedNum;
	}

	public String getRegular() {
		return regular;
	}

	public void setRegular(String regular) {
		this.regular = regular;
	}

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
	 * This aliases getEnTime: both return the enTime field, because no endTime field exists.
	 */
	public String getEndTime() {
		return enTime;
	}

	/**
	 * This writes enTime, so it replaces any value set through setEnTime.
	 */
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
	 * The code list in this comment starts at 1, while the one on type starts at 0. The two are
	 * independent fields and nothing converts between them.
	 */
	String mcType;//内容类型（1团购；2验赠；3活动资讯；4周边动态；5商家优惠）0
	String mName;//商家名称
	
	String hrName;//推荐标题1
	String hrId;//推荐内容id
	
	String mcId;//内容id
	/**
	 * Both counts are longs with no bounds enforced, so existingNumber may exceed sumNumber if
	 * callers set it that way.
	 */
	long existingNumber;//已有多少人参与
	long sumNumber;//总共可以增加多少人
	/**
	 * Prices are strings here and must be parsed before any numeric use.
	 */
	String originalPrice;//原价
	String presentPrice;//现价
	String imgUrl;//商户logo
	String startTime;//开始时间
	int isActivityType;//是否是活动（0活动1促销
	String code;//编号
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	String regular;//规则

	int arrivedNum;//浏览人员

	/**
	 * couponsType accepts any int; the three listed codes are not checked here.
	 */
	int couponsType;//类别（1代金劵 2兑换券 3红包）

	String enTime;//	结束时间
	
	/**
	 * browseNum is a String with no comment, unlike arrivedNum, which is an int.
	 */
	String browseNum;
	/**
	 * juli is a raw double with no unit or range check.
	 */
	double juli;
	int type;//0 团 、1 验、 2 活动资讯、3周边动态、4 商家优惠
}
