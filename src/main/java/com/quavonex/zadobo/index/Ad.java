/*
 * Read-only holder for one ad banner: its image, how it opens according to showWay, and the URL or
 * activity id it leads to.
 */
package com.quavonex.zadobo.index;

/**
 * 广告（showWay 1 活动，2 网页）
 */
public class Ad {

	private String img;
	private int showWay;// 1 活动  2 网页
	private String url;
	private long activityId;

	public String getImg() {
		return img;
	}

	public int getShowWay() {
		return showWay;
	}

	public String getUrl() {
		return url;
	}

	public long getActivityId() {
		return activityId;
	}
}
