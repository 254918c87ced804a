/*
 * Serializable bean for a finished payment. It holds the merchant, serial number, creation time,
 * item name, payment type, face value, coupon indicator, tongbao flag and amount, and playerFan.
 * Accessors only move values in and out of fields, and nothing is computed or checked.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

public class PayCompleter implements Serializable {
	
	private String merchantName;
	private String serialNum;
	private String orderCreateTime;
	private String merchantId;
	private int isSendTongbao;
	/**
	 * The capitalised field name differs from the setter parameter tongbao only by case, and Java
	 * names are case-sensitive.
	 */
	private double Tongbao;
	private String name;
	/**
	 * isCoupons is a String, while the neighbouring isSendTongbao is an int, so the two indicators
	 * are compared in different ways.
	 */
	private String isCoupons;
	private int paymentType;
	/**
	 * faceValue and playerFan are binary doubles, so money sums can show rounding drift.
	 */
	private double faceValue;
	
	private double playerFan;
	public double getPlayerFan() {
		return playerFan;
	}
	public void setPlayerFan(double playerFan) {
		this.playerFan = playerFan;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrderCreateTime() {
		return orderCreateTime;
	}
	public void setOrderCreateTime(String orderCreateTime) {
		this.orderCreateTime = orderCreateTime;
	}
	public String getIsCoupons() {
		return isCoupons;
	}
	public void setIsCoupons(String isCoupons) {
		this.isCoupons = isCoupons;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public int getIsSendTongbao() {
		return isSendTongbao;
	}
	public void setIsSendTongbao(int isSendTongbao) {
		this.isSendTongbao = isSendTongbao;
	}
	public int getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
	public double getFaceValue() {
		return faceValue;
	}
	public void setFaceValue(double faceValue) {
		this.faceValue = faceValue;
	}
	public double getTongbao() {
		return Tongbao;
	}
	/**
	 * The assignment needs no this prefix, because the parameter tongbao does not shadow the field
	 * Tongbao.
	 */
	public void setTongbao(double tongbao) {
		Tongbao = tongbao;
	}
}
