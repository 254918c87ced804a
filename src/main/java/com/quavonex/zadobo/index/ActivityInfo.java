/*
 * Holds one prize-draw activity; every field has only a getter except sdate.
 */
package com.quavonex.zadobo.index;

/**
 * 抽奖活动
 */
public class ActivityInfo {

	private long id;
	private int stage;
	private String name;
	private String productImg;
	private String faceValue;
	private int gold;
	private String startTime;
	private String endTime;
	/**
	 * The only field that can be changed after the object is built; it is null until set.
	 */
	private String sdate;

	public long getId() {
		return id;
	}

	public int getStage() {
		return stage;
	}

	public String getName() {
		return name;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getFaceValue() {
		return faceValue;
	}

	public int getGold() {
		return gold;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}
}
