/*
 * One message with its id, title, content, time, an int type and a read-record id. It is
 * Serializable, and every field is a primitive or a String.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 消息
 */
public class Message implements Serializable {

	private String pnId;
	private String title;
	private String content;
	private String createTime;
	private int type;
	private String pnReadId;

	public String getPnId() {
		return pnId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getType() {
		return type;
	}

	public String getPnReadId() {
		return pnReadId;
	}
}
