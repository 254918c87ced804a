/*
 * Pairs a coupon type code with its display name, both as strings.
 */
package com.quavonex.zadobo.model;

/**
 * 券类型（COUPONSTYPE 的一项）
 */
public class CouponsType {

	private String cType;
	private String cTypeName;

	public String getcType() {
		return cType;
	}

	public String getcTypeName() {
		return cTypeName;
	}
}
