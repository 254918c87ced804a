/*
 * Wraps the bounty coupon list item in two static nested classes, so ListBean is created as
 * RecommendReward.ResultBean.ListBean without an outer instance. Each item carries ids, names, an
 * image, activity and coupon type codes, stock and arrival counts, prices as strings, a reward as
 * a double and a validity window.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 赏金券（REWARD_LIST result.list 的每一项解析为 ListBean）
 */
public class RecommendReward {

	public static class ResultBean {

		public static class ListBean implements Serializable {

			/**
			 * mcId is an int while hrId and merchantId are strings, so these ids cannot be swapped
			 * for one another without conversion.
			 */
			private int mcId;
			private String hrId;
			private String hrName;
			private String mName;
			private String merchantId;
			private String imgUrl;
			private int isActivityType;// 1 免费领取  2 限时抢购  3
			private int couponsType;
			private int existingNumber;
			/**
			 * originalPrice and presentPrice are strings, so a price like "19.90" must be parsed
			 * before any arithmetic.
			 */
			private String originalPrice;
			private String presentPrice;
			private double reward;
			private String rewardCost;// 平台抽成比例，由列表的 result.rewardCost 填入
			private String startTime;
			private String enTime;
			private String mcType;
			private String regular;
			private int arrivedNum;

			public int getMcId() {
				return mcId;
			}

			public String getHrId() {
				return hrId;
			}

			public String getHrName() {
				return hrName;
			}

			public String getMName() {
				return mName;
			}

			public String getMerchantId() {
				return merchantId;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public int getIsActivityType() {
				return isActivityType;
			}

			public int getCouponsType() {
				return couponsType;
			}

			public int getExistingNumber() {
				return existingNumber;
			}

			public String getOriginalPrice() {
				return originalPrice;
			}

			public String getPresentPrice() {
				return presentPrice;
			}

			public double getReward() {
				return reward;
			}

			public String getRewardCost() {
				return rewardCost;
			}

			/**
			 * This is the item's only setter, so rewardCost is the one value that can change on an
			 * item after it is built.
			 */
			public void setRewardCost(String rewardCost) {
				this.rewardCost = rewardCost;
			}

			public String getStartTime() {
				return startTime;
			}

			public String getEnTime() {
				return enTime;
			}

			public String getMcType() {
				return mcType;
			}

			public String getRegular() {
				return regular;
			}

			public int getArrivedNum() {
				return arrivedNum;
			}
		}
	}
}
