/*
 * Serializable bean for one coupon. It holds ids, name, times, image, status, merchant, face
 * value, discount value, cost price and type codes. It also carries list state: a read marker and
 * the checkbox selection used in edit mode. Accessors only get or set fields. Because no field is
 * transient, the UI state is serialized together with the coupon data.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

public class Quan implements Serializable {
	
	
	/**
	 * A new instance starts at 0, which the comment defines as unread, until setIsRead changes it.
	 */
	int isRead; // 0 没读过  1 读过
	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * assId has package access and no comment; it is stored as given.
	 */
	String assId;

	public String getAssId() {
		return assId;
	}

	public void setAssId(String assId) {
		this.assId = assId;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * A new instance starts unselected, because a boolean field defaults to false. The flag is not
	 * transient, so it is serialized with the rest.
	 */
	boolean flag;//是否编辑模式下选中复选框
	
	
	
	private String startTime;
	private String endTime;
	private String img;
	/**
	 * id and couponsId are separate ints, and nothing here links one to the other.
	 */
	private int id;
	private String name;
	private int couponsId;
	private String introduce;
	private int status;
	private String merchantId;
	private String mCommentId;
	private String merchantName;
	/**
	 * isAssignment accepts any int; no value set is enforced here.
	 */
	private int isAssignment;
	/**
	 * faceValue and costPrice are strings, while zkVlaue is a double, so mixing them in arithmetic
	 * needs parsing first.
	 */
	private String faceValue;
	private double zkVlaue;
	
	public int getIsAssignment() {
		return isAssignment;
	}

	public void setIsAssignment(int isAssignment) {
		this.isAssignment = isAssignment;
	}

	public String getFaceValue() {
		return faceValue;
	}

	public void setFaceValue(String faceValue) {
		this.faceValue = faceValue;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
	
	/**
	 * zsName has package access, unlike most fields here, so code in this package can set it
	 * directly.
	 */
	String zsName;
	private String costPrice;
	/**
	 * type and aiType are unchecked ints; any value passed to their setters is stored.
	 */
	private int type;
	private int aiType;
	
	public String getZsName() {
		return zsName;
	}

	public void setZsName(String zsName) {
		this.zsName = zsName;
	}

	public double getZkVlaue() {
		return zkVlaue;
	}

	public void setZkVlaue(double zkVlaue) {
		this.zkVlaue = zkVlaue;
	}

	public int getCouponsId() {
		return couponsId;
	}

	public void setCouponsId(int couponsId) {
		this.couponsId = couponsId;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAiType() {
		return aiType;
	}

	public void setAiType(int aiType) {
		this.aiType = aiType;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getmCommentId() {
		return mCommentId;
	}

	public void setmCommentId(String mCommentId) {
		this.mCommentId = mCommentId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

}
