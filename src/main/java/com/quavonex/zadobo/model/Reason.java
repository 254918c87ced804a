/*
 * One refund reason: an int id and its text, Serializable.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 退款原因
 */
public class Reason implements Serializable {

	private int id;
	private String reason;

	public int getId() {
		return id;
	}

	public String getReason() {
		return reason;
	}
}
