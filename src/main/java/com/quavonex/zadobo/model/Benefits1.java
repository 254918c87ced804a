/*
 * Read-only holder for one voucher in a list. money and faceValue are doubles, so amounts such as
 * 9.9 keep their fraction.
 */
package com.quavonex.zadobo.model;

/**
 * 代金券（DAIJINLIST result.list 的一项）
 */
public class Benefits1 {

	private int id;
	private String name;
	private String img;
	private double money;
	private double faceValue;
	private String endTime;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public double getMoney() {
		return money;
	}

	public double getFaceValue() {
		return faceValue;
	}

	public String getEndTime() {
		return endTime;
	}
}
