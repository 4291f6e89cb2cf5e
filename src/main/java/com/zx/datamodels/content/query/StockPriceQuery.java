/*
 * Serializable key that pairs a market id with a stock code for a price lookup.
 */
package com.zx.datamodels.content.query;

import java.io.Serializable;

public class StockPriceQuery implements Serializable{

	private static final long serialVersionUID = -1795441094472226816L;
	
	private Integer marketId;
	private String stockCode;
	
	/**
	 * Declaring this constructor removes the implicit no-argument one, so both values must be
	 * given at creation; neither is checked for null.
	 */
	public StockPriceQuery(Integer marketId, String stockCode) {
		super();
		this.marketId = marketId;
		this.stockCode = stockCode;
	}

	public Integer getMarketId() {
		return marketId;
	}
	public void setMarketId(Integer marketId) {
		this.marketId = marketId;
	}
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
}
