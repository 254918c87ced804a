/*
 * Merchant login data: the id can be read, and the password can only be set.
 */
package com.quavonex.zadobo.model;

/**
 * 商户登录信息
 */
public class MerchantsInfo {

	private String id;
	private String password;

	public String getId() {
		return id;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
