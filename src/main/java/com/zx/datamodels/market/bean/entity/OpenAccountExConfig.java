/*
 * Serializable pairing of an exchange id with the address of its account-opening page.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * How to open an account at one exchange: the page to open it at.
 */
public class OpenAccountExConfig implements Serializable {

	private static final long serialVersionUID = -3383560911582287742L;
	private Integer exchangeId;
	/**
	 * Held as a plain String; nothing here checks that it is set or that it is a well-formed
	 * address.
	 */
	private String openAccountUrl;

	public Integer getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(Integer exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getOpenAccountUrl() {
		return openAccountUrl;
	}

	public void setOpenAccountUrl(String openAccountUrl) {
		this.openAccountUrl = openAccountUrl;
	}
}
