/*
 * Detail of one transaction: an int type and payment type, the changed amount and the fee as
 * doubles, a remark, the time and the transaction number.
 */
package com.quavonex.zadobo.model;

/**
 * 交易明细详情
 */
public class JiaoYiDetail {

	private int type;
	/**
	 * The amounts are doubles, so a sum like 0.1 + 0.2 does not come out as exactly 0.3.
	 */
	private double changeBalance;
	private double counterFee;
	private int paymentType;
	private String remark;
	private String createTime;
	private String transactionNumber;

	public int getType() {
		return type;
	}

	public double getChangeBalance() {
		return changeBalance;
	}

	public double getCounterFee() {
		return counterFee;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public String getRemark() {
		return remark;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}
}
