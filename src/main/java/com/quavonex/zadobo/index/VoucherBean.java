/*
 * Read-only holder for the detail of one prize-draw activity. It covers what is shown about the
 * product and the merchant, the draw's progress and its location. Every field has a getter and
 * none has a setter, so only the code that builds it from the response can fill it.
 */
package com.quavonex.zadobo.index;

/**
 * 抽奖活动详情（ACTIVITY_DETAIL result.activityDetail）
 */
public class VoucherBean {

	private String productImg;
	private String merchantThumbail;
	private String productName;
	private String merchantPhone;
	private String address;
	private String merchantName;
	private String summary;
	private String activityIntro;
	private String prizeIntroduce;
	private String startTime;
	private String endTime;
	private String faceValue;
	/**
	 * The counts and the fee are plain ints, so a value that was never set reads as 0.
	 */
	private int winnerCount;
	private int nowCount;
	private int nowFee;
	private int isOverTime;
	/**
	 * The coordinates read as 0.0 when not filled.
	 */
	private double longitude;
	private double latitude;

	public String getProductImg() {
		return productImg;
	}

	public String getMerchantThumbail() {
		return merchantThumbail;
	}

	public String getProductName() {
		return productName;
	}

	public String getMerchantPhone() {
		return merchantPhone;
	}

	public String getAddress() {
		return address;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getSummary() {
		return summary;
	}

	public String getActivityIntro() {
		return activityIntro;
	}

	public String getPrizeIntroduce() {
		return prizeIntroduce;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFaceValue() {
		return faceValue;
	}

	public int getWinnerCount() {
		return winnerCount;
	}

	public int getNowCount() {
		return nowCount;
	}

	public int getNowFee() {
		return nowFee;
	}

	public int getIsOverTime() {
		return isOverTime;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
