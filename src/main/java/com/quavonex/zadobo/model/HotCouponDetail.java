/*
 * Holds one hot deal's detail inside the static nested ResultBean: status, cover image, logo,
 * title, name, bnum, an HTML body and an end time.
 */
package com.quavonex.zadobo.model;

/**
 * 热门优惠详情（result 解析为 ResultBean）
 */
public class HotCouponDetail {

	public static class ResultBean {

		private int status;// 1 进行中  2 已结束
		private String coverImg;
		private String userLogo;
		private String title;
		private String name;
		private String bnum;
		private String content;// HTML
		/**
		 * endTime is a plain string in the noted pattern, so it must be parsed before it can be
		 * compared with any time.
		 */
		private String endTime;// yyyy-MM-dd HH:mm:ss

		public int getStatus() {
			return status;
		}

		public String getCoverImg() {
			return coverImg;
		}

		public String getUserLogo() {
			return userLogo;
		}

		public String getTitle() {
			return title;
		}

		public String getName() {
			return name;
		}

		public String getBnum() {
			return bnum;
		}

		public String getContent() {
			return content;
		}

		public String getEndTime() {
			return endTime;
		}
	}
}
