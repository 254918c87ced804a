/*
 * Read-only holder for one item whose fields keep the snake_case names of the source data; both
 * prices are strings.
 */
package com.quavonex.zadobo.model;

/**
 * 淘宝商品（淘宝接口字段名）
 */
public class CatCouponsTest {

	private String pict_url;
	private String title;
	private String reserve_price;
	private String zk_final_price;

	public String getPict_url() {
		return pict_url;
	}

	public String getTitle() {
		return title;
	}

	public String getReserve_price() {
		return reserve_price;
	}

	public String getZk_final_price() {
		return zk_final_price;
	}
}
