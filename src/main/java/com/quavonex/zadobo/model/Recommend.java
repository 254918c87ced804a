/*
 * One recommended topic: id, image, name, subtitle and description, read through getters. It is
 * Serializable, and every field is a primitive or a String.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 推荐专题（RECOMMENDlIST result.list 的一项）
 */
public class Recommend implements Serializable {

	private int id;
	private String img;
	private String name;
	private String subtitle;
	private String description;

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}
}
