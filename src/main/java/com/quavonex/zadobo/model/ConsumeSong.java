/*
 * One gift-with-purchase entry: an int id, the item's name and image, and the name of what is
 * given with it.
 */
package com.quavonex.zadobo.model;

/**
 * 消费送（CONSUMELIST result.expendCommodityList 的一项）
 */
public class ConsumeSong {

	private int id;
	private String img;
	private String name;
	private String giveName;

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getGiveName() {
		return giveName;
	}
}
