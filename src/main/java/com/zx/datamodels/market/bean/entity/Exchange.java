/*
 * Serializable bean that carries one exchange's id, full and short name, logo and popularity flag
 * through plain getters and setters. Every field is a boxed type that starts null until set, and
 * nothing here checks or interprets the values.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * A trading exchange. popularFlag 1 marks a popular exchange shown by default.
 */
public class Exchange implements Serializable {

	/**
	 * Pinned so that serialized instances stay readable after a recompile; change it only when old
	 * serialized forms should be rejected.
	 */
	private static final long serialVersionUID = -2155044242747779381L;
	private Integer exchangeId;
	private String name;
	private String shortName;
	private String logo;
	private Integer popularFlag;

	public Integer getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(Integer exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getPopularFlag() {
		return popularFlag;
	}

	public void setPopularFlag(Integer popularFlag) {
		this.popularFlag = popularFlag;
	}
}
