/*
 * Profile of an online merchant: logo, name, category, a duration string, license name, contact
 * details and creation time, plus service ratings and a map position.
 */
package com.quavonex.zadobo.model;

/**
 * 线上商家信息
 */
public class Merchant {

	private String logo;
	private String name;
	private String categoryName;
	private String plantingDuration;
	private String blicenseName;
	private String email;
	private String address;
	private String createTime;
	/**
	 * deliverySpeed and serviceAttitude are strings while feedbackRate is a double, so only
	 * feedbackRate can be used in arithmetic without parsing.
	 */
	private String deliverySpeed;
	private String serviceAttitude;
	private String telephone;
	private double feedbackRate;
	/**
	 * The coordinates are doubles and read 0.0 if never assigned.
	 */
	private double longitude;
	private double latitude;

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getPlantingDuration() {
		return plantingDuration;
	}

	public String getBlicenseName() {
		return blicenseName;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDeliverySpeed() {
		return deliverySpeed;
	}

	public String getServiceAttitude() {
		return serviceAttitude;
	}

	public String getTelephone() {
		return telephone;
	}

	public double getFeedbackRate() {
		return feedbackRate;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
