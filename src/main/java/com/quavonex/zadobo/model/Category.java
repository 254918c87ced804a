/*
 * Serializable holder for one category id and name. The no-argument constructor leaves id at 0 and
 * name null, and the other constructor sets both.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 分类（result.categoryList 的一项）
 */
public class Category implements Serializable {

	private int id;
	private String name;

	public Category() {
	}

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
