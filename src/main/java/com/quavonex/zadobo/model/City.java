/*
 * Mutable, Serializable holder for one region entry. Every field has both a getter and a setter,
 * so an entry can be filled one column at a time while it is read and then passed between screens.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 地区（由 city.db 读出）
 */
public class City implements Serializable {

	private int id;
	private String addressname;
	private int pid;
	private String code;
	private int floor;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddressname() {
		return addressname;
	}

	public void setAddressname(String addressname) {
		this.addressname = addressname;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}
}
