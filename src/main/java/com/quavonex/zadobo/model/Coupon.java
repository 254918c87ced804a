/*
 * A coupon usable in the shop, with image, name, validity window and face value, all kept as
 * strings. It is Serializable, so an instance can be written with Java serialization.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 商城可用券
 */
public class Coupon implements Serializable {

	private String img;
	private String name;
	private String startTime;
	private String endTime;
	private String faceValue;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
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
}
