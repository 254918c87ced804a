/*
 * Detail of a shop product: id, product image, merchant logo, a merchandise image, link, merchant
 * name, name, description, instructions, and current and original prices.
 */
package com.quavonex.zadobo.model;

/**
 * 商城商品详情
 */
public class WareHouseDetial {

	private int id;
	private String img;
	private String logo;
	private String merchandiseImg;
	private String url;
	private String merchantName;
	private String name;
	private String describes;
	private String instruction;
	/**
	 * Both prices are doubles; a gap such as 99.0 minus 79.0 gives 20.0 off, but no method here
	 * computes it.
	 */
	private double currentPrice;
	private double originalPrice;

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getLogo() {
		return logo;
	}

	public String getMerchandiseImg() {
		return merchandiseImg;
	}

	public String getUrl() {
		return url;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getName() {
		return name;
	}

	public String getDescribes() {
		return describes;
	}

	public String getInstruction() {
		return instruction;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}
}
