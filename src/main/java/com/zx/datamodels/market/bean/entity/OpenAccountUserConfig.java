/*
 * Serializable record that ties a user id and an exchange id to whether that account is opened.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * A user's account-opening record at one exchange.
 */
public class OpenAccountUserConfig implements Serializable {

	private static final long serialVersionUID = 1738207467019905573L;
	private Long userId;
	private Integer exchangeId;
	/**
	 * A boxed Boolean, so null is a third state apart from false; unboxing it in a condition
	 * throws NullPointerException when it is unset.
	 */
	private Boolean opened;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(Integer exchangeId) {
		this.exchangeId = exchangeId;
	}

	public Boolean getOpened() {
		return opened;
	}

	public void setOpened(Boolean opened) {
		this.opened = opened;
	}
}
