/*
 * One transaction record: an id, an int type, a remark, the balance change as a double, and a
 * time.
 */
package com.quavonex.zadobo.model;

/**
 * 交易记录
 */
public class Notes {

	private int id;
	private int type;// 正数收入，负数支出
	private String remark;
	/**
	 * changeBalance is a double and reads 0.0 if never assigned.
	 */
	private double changeBalance;
	private String createTime;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getRemark() {
		return remark;
	}

	public double getChangeBalance() {
		return changeBalance;
	}

	public String getCreateTime() {
		return createTime;
	}
}
