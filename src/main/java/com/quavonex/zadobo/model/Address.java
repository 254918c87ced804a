/*
 * Read-only holder for one delivery address. It is Serializable, so a whole address can be put
 * into an Intent or Bundle and passed to another screen.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 收货地址（ADDRESS 列表的一项）
 */
public class Address implements Serializable {

	private int id;
	private String receivingName;
	private String telephone;
	private String codeAddress;
	private String address;
	private String sort;

	public int getId() {
		return id;
	}

	public String getReceivingName() {
		return receivingName;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCodeAddress() {
		return codeAddress;
	}

	public String getAddress() {
		return address;
	}

	public String getSort() {
		return sort;
	}
}
