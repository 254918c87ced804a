/*
 * Serializable bean for a priced item with id, name, image, description, current price, marque and
 * instruction. It also holds a second group of expend fields with their own original price, name,
 * image and description. Accessors only copy values in and out of fields.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

public class ConsumeSongDetail implements Serializable {

	private int id;
	private String name;
	private String img;
	private String describes;
	/**
	 * currentPrice and expendOriginalPrice are binary doubles, so sums can drift: 0.1 + 0.2 gives
	 * 0.30000000000000004, not 0.3.
	 */
	private double currentPrice;
	private String marque;
	private String instruction;
	/**
	 * This value belongs to the expend group and is independent of currentPrice; nothing here
	 * derives one price from the other or compares them.
	 */
	private double expendOriginalPrice;
	private String expendName;
	private String expendImg;
	private String expendDescribes;
	public double getExpendOriginalPrice() {
		return expendOriginalPrice;
	}

	public void setExpendOriginalPrice(double expendOriginalPrice) {
		this.expendOriginalPrice = expendOriginalPrice;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getMarque() {
		return marque;
	}

	public void setMarque(String marque) {
		this.marque = marque;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getExpendName() {
		return expendName;
	}

	public void setExpendName(String expendName) {
		this.expendName = expendName;
	}

	public String getExpendImg() {
		return expendImg;
	}

	public void setExpendImg(String expendImg) {
		this.expendImg = expendImg;
	}

	public String getExpendDescribes() {
		return expendDescribes;
	}

	public void setExpendDescribes(String expendDescribes) {
		this.expendDescribes = expendDescribes;
	}
}
