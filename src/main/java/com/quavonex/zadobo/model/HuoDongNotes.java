/*
 * One participation or winning record: the item's image and name, a user name, a total people
 * count, an id and a creation time.
 */
package com.quavonex.zadobo.model;

/**
 * 参与 / 中奖记录
 */
public class HuoDongNotes {

	private String img;
	private String name;
	private String username;
	private int totalPeople;
	private long id;
	private String createTime;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public int getTotalPeople() {
		return totalPeople;
	}

	public long getId() {
		return id;
	}

	public String getCreateTime() {
		return createTime;
	}
}
