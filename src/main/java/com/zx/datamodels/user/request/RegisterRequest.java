/*
 * Extends VCodeCheckRequest from the same package, so it needs no import. The inherited fields
 * carry the phone and code, and the rest carry the new account.
 */
package com.zx.datamodels.user.request;

/**
 * Phone registration: the phone in idText with its verification code, then password and profile.
 * exchangesSeq is the comma-separated ids of the markets the user picked to follow.
 */
public class RegisterRequest extends VCodeCheckRequest {

	private static final long serialVersionUID = 3102228744887297882L;
	private String password;
	private String userName;
	private String avatarUrl;
	/**
	 * Free text; nothing here limits it to a fixed set of values.
	 */
	private String sex;
	/**
	 * Kept as one String; splitting it into ids and rejecting bad entries is left to whoever reads
	 * it.
	 */
	private String exchangesSeq;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getExchangesSeq() {
		return exchangesSeq;
	}

	public void setExchangesSeq(String exchangesSeq) {
		this.exchangesSeq = exchangesSeq;
	}
}
