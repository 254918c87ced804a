/*
 * Models an online order's detail as static nested classes. ResultBean holds OrderDetailBean,
 * which has the order's ids, receiver, time, number, remark, amounts and three status codes. It
 * also holds OrderCommodityListBean, which adds nothing to the RefundOrderMsg goods line it
 * extends, so each goods item has the same getters there.
 */
package com.quavonex.zadobo.model;

/**
 * 线上订单详情（result.orderDetail 与 result.orderCommodityList）
 */
public class XianShangDetail {

	public static class ResultBean {

		/**
		 * Only getters are exposed, so the order can be read through this bean but not changed.
		 */
		public static class OrderDetailBean {

			private int id;
			private String ordersId;
			private String merchantId;
			private String merchantName;
			private String receivingName;
			private String receivingTelephone;
			private String receivingAddress;
			private String createTime;
			private String ordersNumber;
			private String remark;
			private String rcId;
			private double paymentAmount;
			private double freightPrice;
			/**
			 * status reads 0 if never assigned, which the note lists as cancelled, so a missing
			 * value cannot be told apart from a cancelled order.
			 */
			private int status;// 0 已取消 1 待付款 2 待发货 3 已发货 4 已完成 5 退款中 6 已退款 7 退款失败
			/**
			 * isComment reads 0 if never assigned, which is neither of its listed values 1 and 2.
			 */
			private int isComment;// 1 未评价  2 已评价
			/**
			 * distribute also reads 0 if never assigned, which is the first value listed in its
			 * note.
			 */
			private int distribute;// 0 待配送 1 已配送 2 配送中

			public int getId() {
				return id;
			}

			public String getOrdersId() {
				return ordersId;
			}

			public String getMerchantId() {
				return merchantId;
			}

			public String getMerchantName() {
				return merchantName;
			}

			public String getReceivingName() {
				return receivingName;
			}

			public String getReceivingTelephone() {
				return receivingTelephone;
			}

			public String getReceivingAddress() {
				return receivingAddress;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getOrdersNumber() {
				return ordersNumber;
			}

			public String getRemark() {
				return remark;
			}

			public String getRcId() {
				return rcId;
			}

			public double getPaymentAmount() {
				return paymentAmount;
			}

			public double getFreightPrice() {
				return freightPrice;
			}

			public int getStatus() {
				return status;
			}

			public int getIsComment() {
				return isComment;
			}

			public int getDistribute() {
				return distribute;
			}
		}

		/** 订单里的一件商品，字段同退款页的 RefundOrderMsg 商品 */
		public static class OrderCommodityListBean extends RefundOrderMsg.ResultBean.OrderDetailBean.CommodityListBean {
		}
	}
}
