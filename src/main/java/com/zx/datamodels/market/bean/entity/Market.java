/*
 * Serializable bean holding one market's id, full and short name, logo and popularity flag, the
 * same shape as Exchange but keyed by marketId. The fields are boxed, start null, and are neither
 * checked nor interpreted here.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * A quoted market. popularFlag 1 marks a popular market shown by default.
 */
public class Market implements Serializable {

	/**
	 * Pinned so that serialized instances stay compatible across recompiles.
	 */
	private static final long serialVersionUID = -533446135244924212L;
	private Integer marketId;
	private String name;
	private String shortName;
	private String logo;
	private Integer popularFlag;

	public Integer getMarketId() {
		return marketId;
	}

	public void setMarketId(Integer marketId) {
		this.marketId = marketId;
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
