/*
 * Wraps the hot-deal list item in two static nested classes, so ListBean is created as
 * HotCoupon.ResultBean.ListBean without any outer instance.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 热门优惠（result.list 的每一项解析为 ListBean）
 */
public class HotCoupon {

	public static class ResultBean {

		/**
		 * ListBean is Serializable while the wrapping classes are not, so Java serialization
		 * handles only the item, not its wrapper.
		 */
		public static class ListBean implements Serializable {

			private String mchid;
			private String coverImg;
			private String userLogo;
			private String title;
			private String bnum;
			private String name;
			private int status;// 1 进行中  2 已结束

			public String getMchid() {
				return mchid;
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

			public String getBnum() {
				return bnum;
			}

			public String getName() {
				return name;
			}

			public int getStatus() {
				return status;
			}
		}
	}
}
