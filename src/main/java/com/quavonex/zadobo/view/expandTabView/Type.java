/*
 * A serializable category node holding id, parent id, display text and level. getTypename and
 * setTypename are aliases over the same text field.
 */
package com.quavonex.zadobo.view.expandTabView;

import java.io.Serializable;

/**
 * 分类节点（GET_CATEGORY 的 {id, pid, text, floor}）；typename 与 text 是同一个名称
 */
public class Type implements Serializable {

	private int id;
	private int pid;
	private String text;
	private int floor;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the same field as getText, so both names always agree.
	 */
	public String getTypename() {
		return text;
	}

	public void setTypename(String typename) {
		this.text = typename;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}
}
