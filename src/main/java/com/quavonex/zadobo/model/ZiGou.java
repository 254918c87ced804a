/*
 * Read-only record of one self-purchase order: serial number, name, image, a numeric status and a
 * total amount, exposed only through getters.
 */
package com.quavonex.zadobo.model;

/**
 * 自购订单
 */
public class ZiGou {

	private String serialNumber;
	private String name;
	private String img;
	private int status;
	private double totalMoney;

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public int getStatus() {
		return status;
	}

	public double getTotalMoney() {
		return totalMoney;
	}
}
