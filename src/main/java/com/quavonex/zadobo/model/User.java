/*
 * A player's profile: ids and names, contact details, avatar, balance, fan, gold and coupon
 * counts, sex, an account number and a payment password flag. playerId, username, nick, avatarUrl,
 * zfbNumber and isPaymentCode have setters, so they can be updated on an instance already held;
 * the rest can only be read.
 */
package com.quavonex.zadobo.model;

/**
 * 用户（result.player）
 */
public class User {

	private String playerId;
	private String username;
	private String nick;
	private String telephone;
	private String avatarUrl;
	/**
	 * balance is a double while gold, fansCount and couponsCount are ints, so only balance can
	 * hold a fraction such as 12.5.
	 */
	private double balance;
	private int fansCount;
	private int gold;
	private int couponsCount;
	private String email;
	/**
	 * sex is a string, so a check must compare it with "0" or "1" as text, not as a number.
	 */
	private String sex;// "0" / "1"
	private String zfbNumber;
	private int isPaymentCode;// 0 未设置支付密码

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public double getBalance() {
		return balance;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getGold() {
		return gold;
	}

	public int getCouponsCount() {
		return couponsCount;
	}

	public String getEmail() {
		return email;
	}

	public String getSex() {
		return sex;
	}

	public String getZfbNumber() {
		return zfbNumber;
	}

	public void setZfbNumber(String zfbNumber) {
		this.zfbNumber = zfbNumber;
	}

	public int getIsPaymentCode() {
		return isPaymentCode;
	}

	public void setIsPaymentCode(int isPaymentCode) {
		this.isPaymentCode = isPaymentCode;
	}
}
