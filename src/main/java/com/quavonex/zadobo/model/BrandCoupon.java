/*
 * Nests ListBean, a Serializable holder of one brand coupon's merchant id and logo; the outer
 * classes carry no fields.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

/**
 * 品牌券（result.list 的每一项解析为 ListBean）
 */
public class BrandCoupon {

	public static class ResultBean {

		public static class ListBean implements Serializable {

			private String merchantId;
			private String brandLogo;

			public String getMerchantId() {
				return merchantId;
			}

			public String getBrandLogo() {
				return brandLogo;
			}
		}
	}
}
