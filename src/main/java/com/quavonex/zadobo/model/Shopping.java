/*
 * A shop list item that holds only an int id, set once by its constructor.
 */
package com.quavonex.zadobo.model;

/**
 * 购物列表项
 */
public class Shopping {

	private int id;

	public Shopping(int id) {
		this.id = id;
	}
}
