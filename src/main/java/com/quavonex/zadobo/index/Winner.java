/*
 * Read-only holder for one prize winner's avatar, nickname, time and remark text.
 */
package com.quavonex.zadobo.index;

/**
 * 中奖用户
 */
public class Winner {

	private String avatar;
	private String nick;
	private String createTime;
	private String remark;

	public String getAvatar() {
		return avatar;
	}

	public String getNick() {
		return nick;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getRemark() {
		return remark;
	}
}
