/*
 * One daily free-claim item: id, image, name, start time, price, total and current counts, a
 * stage, and a reminder count and flag.
 */
package com.quavonex.zadobo.model;

/**
 * 每日免费领（ACTIVITY_FREE result.freeChargeList 的一项）
 */
public class IndexFree {

	private int id;
	private String img;
	private String name;
	private String startTime;
	private double price;
	private int totlaCount;
	private int nowCount;
	/**
	 * stage reads 0 if never assigned, which is none of the four listed stages.
	 */
	private int stage;// 1 未开始 2 进行中 3 已抢光 4 已结束
	private int countInterest;
	private int isInterest;// 1 已提醒

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getStartTime() {
		return startTime;
	}

	public double getPrice() {
		return price;
	}

	public int getTotlaCount() {
		return totlaCount;
	}

	public int getNowCount() {
		return nowCount;
	}

	public int getStage() {
		return stage;
	}

	public int getCountInterest() {
		return countInterest;
	}

	/**
	 * The reminder count and the flag are the only fields with setters, so they can be changed in
	 * place on an item already held.
	 */
	public void setCountInterest(int countInterest) {
		this.countInterest = countInterest;
	}

	public int getIsInterest() {
		return isInterest;
	}

	public void setIsInterest(int isInterest) {
		this.isInterest = isInterest;
	}
}
