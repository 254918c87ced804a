/*
 * Holds one reply another user left under a comment: the writer's name and ids, the text and its
 * time, all strings that can be read through getters but not changed.
 */
package com.quavonex.zadobo.model;

/**
 * 评论下其他用户的回复
 */
public class CommentOtherUser {

	private String playerName;
	private String comment;
	private String createTime;
	private String playerId;
	private String playerCommentId;

	public String getPlayerName() {
		return playerName;
	}

	public String getComment() {
		return comment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getPlayerCommentId() {
		return playerCommentId;
	}
}
