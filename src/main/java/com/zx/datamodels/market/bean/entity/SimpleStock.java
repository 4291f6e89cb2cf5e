/*
 * Serializable pair of a market id and a stock code.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/**
 * A stock named only by its market and code, as listed in SpecificStockRequest.
 */
public class SimpleStock implements Serializable {

	private static final long serialVersionUID = -6129463003271867620L;
	/**
	 * An Integer id, not a Market object; nothing here checks that it names a known market.
	 */
	private Integer market;
	private String stockCode;

	public Integer getMarket() {
		return market;
	}

	public void setMarket(Integer market) {
		this.market = market;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
}
