/*
 * Nests ListBean, a read-only holder of one merchant activity; the outer classes carry no fields
 * and only mirror the nesting.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 商家活动（ACTIVITY result.list 的每一项解析为 ListBean）
 */
public class BusinessActivities {

	public static class ResultBean {

		/**
		 * Serializable, so a whole item can be handed to another screen as an Intent extra.
		 */
		public static class ListBean implements Serializable {

			private int aid;
			private String coverImg;
			private String title;
			private String content;// HTML
			private String createTime;// yyyy-MM-dd HH:mm...
			private int status;// 1 进行中  3 已结束

			public int getAid() {
				return aid;
			}

			public String getCoverImg() {
				return coverImg;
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

			public int getStatus() {
				return status;
			}
		}
	}
}
