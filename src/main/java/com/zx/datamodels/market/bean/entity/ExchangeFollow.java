/*
 * Serializable link of a user id to an exchange id; both start null, and nothing here checks that
 * either is set.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * A user following an exchange.
 */
public class ExchangeFollow implements Serializable {

	private static final long serialVersionUID = 3120064639642359190L;
	private Long userId;
	private Integer exchangeId;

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
}
