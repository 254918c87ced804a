/*
 * Models an online order's detail as three static nested classes. ResultBean wraps
 * OrderDetailBean, which holds the paid amount, the freight, a remark and a list of
 * CommodityListBean goods lines.
 */
package com.quavonex.zadobo.model;

import java.util.List;

/**
 * 线上订单信息（支付、评价、退款页面读取 result.orderDetail）
 */
public class RefundOrderMsg {

	public static class ResultBean {

		public static class OrderDetailBean {

			private double paymentAmount;
			private double freightPrice;
			private String remark;
			/**
			 * The getter hands back this same list object, so changes made through it show up in
			 * this bean; the list is null if never assigned.
			 */
			private List<CommodityListBean> commodityList;

			public double getPaymentAmount() {
				return paymentAmount;
			}

			public double getFreightPrice() {
				return freightPrice;
			}

			public String getRemark() {
				return remark;
			}

			public List<CommodityListBean> getCommodityList() {
				return commodityList;
			}

			public static class CommodityListBean {

				private String marque;
				private String img;
				private String name;
				private double originalPrice;
				private double quotedPrice;
				/**
				 * quantity is an int and both prices are doubles; nothing in this class multiplies
				 * or compares them.
				 */
				private int quantity;

				public String getMarque() {
					return marque;
				}

				public String getImg() {
					return img;
				}

				public String getName() {
					return name;
				}

				public double getOriginalPrice() {
					return originalPrice;
				}

				public double getQuotedPrice() {
					return quotedPrice;
				}

				public int getQuantity() {
					return quantity;
				}
			}
		}
	}
}
