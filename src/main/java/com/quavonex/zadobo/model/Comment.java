/*
 * Serializable, read-only holder for one merchant review together with the merchant's replies to
 * it. The replies are nested CommentList objects, so the whole review, replies included, can be
 * put into an Intent.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商家评价
 */
public class Comment implements Serializable {

	private String mcId;
	private String playerName;
	private String playerComment;
	private String createTime;
	/**
	 * Stored as a float, so half ratings such as 4.5 are kept.
	 */
	private float star;
	/**
	 * Three separate fields rather than a list, so a review holds at most three images; any that
	 * are not set are null.
	 */
	private String img1;
	private String img2;
	private String img3;
	/**
	 * Null when no replies were set, so callers should check it before iterating.
	 */
	private List<CommentList> merchantCommentList;

	public String getMcId() {
		return mcId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public String getPlayerComment() {
		return playerComment;
	}

	public String getCreateTime() {
		return createTime;
	}

	public float getStar() {
		return star;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}

	public List<CommentList> getMerchantCommentList() {
		return merchantCommentList;
	}

	/**
	 * 商家回复
	 */
	public static class CommentList implements Serializable {

		private String merchantComment;
		private String merchantCreateTime;

		public String getMerchantComment() {
			return merchantComment;
		}

		public String getMerchantCreateTime() {
			return merchantCreateTime;
		}
	}
}
