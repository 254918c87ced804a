/*
 * Read-only holder for one featured sale item. Its price and face value are doubles, while its
 * start and end times stay as strings in the format they arrive in.
 */
package com.quavonex.zadobo.model;

/**
 * 精品（JINGPINLIST result.saleGoodsList 的一项）
 */
public class Benefits2 {

	private int id;
	private String holderName;
	private String img;
	private String startTime;
	private String endTime;
	private double faceValue;
	private double price;
	private int nowCount;

	public int getId() {
		return id;
	}

	public String getHolderName() {
		return holderName;
	}

	public String getImg() {
		return img;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public double getFaceValue() {
		return faceValue;
	}

	public double getPrice() {
		return price;
	}

	public int getNowCount() {
		return nowCount;
	}
}
