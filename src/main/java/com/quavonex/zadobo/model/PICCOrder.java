/*
 * One car insurance order: id, number, time, a value price as a double and an int status. It is
 * Serializable, and every field is a primitive or a String.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 车险订单
 */
public class PICCOrder implements Serializable {

	private String id;
	private String number;
	private String createTime;
	private double valuePrice;
	private int status;

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getCreateTime() {
		return createTime;
	}

	public double getValuePrice() {
		return valuePrice;
	}

	public int getStatus() {
		return status;
	}
}
