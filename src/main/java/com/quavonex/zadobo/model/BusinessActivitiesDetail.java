/*
 * Nests ResultBean, a read-only holder of one merchant activity's detail. It has the same title,
 * cover, HTML content and status as a list item, plus a flag and an id for an attached coupon.
 */
package com.quavonex.zadobo.model;

/**
 * 商家活动详情（ACTIVITY_DETAILS result 解析为 ResultBean）
 */
public class BusinessActivitiesDetail {

	public static class ResultBean {

		private String title;
		private String createTime;
		private String coverImg;
		private String content;// HTML
		private int status;// 1 进行中  3 已结束
		private int isCoupons;// 1 有优惠券
		private int mCouponsId;

		public String getTitle() {
			return title;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getCoverImg() {
			return coverImg;
		}

		public String getContent() {
			return content;
		}

		public int getStatus() {
			return status;
		}

		public int getIsCoupons() {
			return isCoupons;
		}

		public int getMCouponsId() {
			return mCouponsId;
		}
	}
}
