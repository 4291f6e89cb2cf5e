/*
 * Describes one stock offered in a new-share subscription: its code, name, price, status,
 * subscribed money, and the counts won by market value, by money and in total. The share amount
 * and the winning money and market-value figures are hidden from fastjson by field annotations.
 * Each of these has a string counterpart whose getter returns a non-empty set value, or else
 * formats the number with MarketUtils. The stock code is trimmed when set, so stored codes carry
 * no surrounding spaces.
 */
package com.zx.datamodels.market.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.utils.MarketUtils;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;

/**
 * 新股申购项目
 */
public class SubscriptionStock implements Serializable {
	
	private static final long serialVersionUID = -421655136089579480L;
	
	/**
	 *  数据行号
	 */ 
    private Long subscribeId;
	
    /**
	 *  公告ID
	 */ 
    private Long noticeId;
    /**
	 *  股票代码
	 */ 
    private String stockCode;
    /**
	 *  申购价
	 */ 
    private Double subscribePrice;
    /**
	 *  申购数（股）
	 */ 
    @JSONField(serialize = false)
    private Integer subscribeAmount;
    
    /**
	 *  中签金额
	 */ 
    @JSONField(serialize = false)
    private Double winMoney;
    
    /**
	 *  中签市值
	 */ 
    @JSONField(serialize = false)
    private Double winMarketPrice;
    
    /**
	 *  结算金额
	 */ 
    @JSONField(serialize = false)
    private Double winMoneyResult;
    
    /**
	 *  结算市值
	 */ 
    @JSONField(serialize = false)
    private Double winMarketPriceResult;
    /**
	 *  申购状态
	 */ 
    private Integer status;
    /**
	 *  股票名称
	 */ 
    private String stockName;
    /**
	 *  交易所ID
	 */ 
    private Integer exchangeId;
    
    /**
	 *  申购金额
	 */ 
    private Double subscribeMoney;
    /**
	 *  市值中签数
	 */ 
    private Integer winAmountForMV;
    
    /**
	 *  资金中签数
	 */ 
    private Integer winAmountForMoney;
    
    /**
	 *  中签总数
	 */ 
    private Integer winTotalAmount;
    
    /**
     * String forms of the hidden numeric fields. If left unset, their getters format the numbers
     * on each read.
     */
    private String subscribeAmountStr;
    
    private String winMoneyStr;
    
    private String winMarketPriceStr;
    
    private String winMoneyResultStr;
    
    private String winMarketPriceResultStr;
    
	public Long getSubscribeId() {
		return subscribeId;
	}

	public void setSubscribeId(Long subscribeId) {
		this.subscribeId = subscribeId;
	}
	
	public Long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Long noticeId) {
		this.noticeId = noticeId;
	}
	
	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		// Trims surrounding whitespace, so "  A1 " becomes "A1". Null is stored as null instead of
		// causing an exception.
		this.stockCode = stockCode == null ? null : stockCode.trim();
	}
	
	public Double getSubscribePrice() {
		return subscribePrice;
	}

	public void setSubscribePrice(Double subscribePrice) {
		this.subscribePrice = subscribePrice;
	}
	
	/**
	 * Raw share count. The field annotation hides it from JSON, and getSubscribeAmountStr exposes
	 * it instead.
	 */
	public Integer getSubscribeAmount() {
		return subscribeAmount;
	}

	public void setSubscribeAmount(Integer subscribeAmount) {
		this.subscribeAmount = subscribeAmount;
	}
	
	public Double getWinMoney() {
		return winMoney;
	}

	public void setWinMoney(Double winMoney) {
		this.winMoney = winMoney;
	}
	
	public Double getWinMarketPrice() {
		return winMarketPrice;
	}

	public void setWinMarketPrice(Double winMarketPrice) {
		this.winMarketPrice = winMarketPrice;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public Integer getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(Integer exchangeId) {
		this.exchangeId = exchangeId;
	}

	public Double getWinMoneyResult() {
		return winMoneyResult;
	}

	public void setWinMoneyResult(Double winMoneyResult) {
		this.winMoneyResult = winMoneyResult;
	}

	public Double getWinMarketPriceResult() {
		return winMarketPriceResult;
	}

	public void setWinMarketPriceResult(Double winMarketPriceResult) {
		this.winMarketPriceResult = winMarketPriceResult;
	}

	public Double getSubscribeMoney() {
		return subscribeMoney;
	}

	public void setSubscribeMoney(Double subscribeMoney) {
		this.subscribeMoney = subscribeMoney;
	}

	public Integer getWinAmountForMV() {
		return winAmountForMV;
	}

	public void setWinAmountForMV(Integer winAmountForMV) {
		this.winAmountForMV = winAmountForMV;
	}

	public Integer getWinAmountForMoney() {
		return winAmountForMoney;
	}

	public void setWinAmountForMoney(Integer winAmountForMoney) {
		this.winAmountForMoney = winAmountForMoney;
	}

	/**
	 * Stored on its own. Nothing here keeps it equal to winAmountForMV plus winAmountForMoney.
	 */
	public Integer getWinTotalAmount() {
		return winTotalAmount;
	}

	public void setWinTotalAmount(Integer winTotalAmount) {
		this.winTotalAmount = winTotalAmount;
	}
	
	public String getSubscribeAmountStr() {
		// Converts the Integer share count to Double so it can use the same formatter as the money
		// fields; 1500 shares becomes 1500.0. A null count is passed on as null rather than
		// unboxed, since unboxing null would throw NullPointerException.
		return !StringUtils.isEmpty(subscribeAmountStr) ? subscribeAmountStr : MarketUtils.toTotalValueStrWithNoPrefix(subscribeAmount != null ? Double.valueOf(subscribeAmount.intValue()) : null);
	}

	public void setSubscribeAmountStr(String subscribeAmountStr) {
		this.subscribeAmountStr = subscribeAmountStr;
	}

	public String getWinMoneyStr() {
		// Money and market-value strings use the same set-or-format rule, and an empty set string
		// counts as unset.
		return !StringUtils.isEmpty(winMoneyStr) ? winMoneyStr : MarketUtils.toTotalValueStrWithNoPrefix(winMoney);
	}

	public void setWinMoneyStr(String winMoneyStr) {
		this.winMoneyStr = winMoneyStr;
	}

	public String getWinMarketPriceStr() {
		return !StringUtils.isEmpty(winMarketPriceStr) ? winMarketPriceStr : MarketUtils.toTotalValueStrWithNoPrefix(winMarketPrice);
	}

	public void setWinMarketPriceStr(String winMarketPriceStr) {
		this.winMarketPriceStr = winMarketPriceStr;
	}

	public String getWinMoneyResultStr() {
		// Settled results work the same way, using winMoneyResult here and winMarketPriceResult
		// below.
		return !StringUtils.isEmpty(winMoneyResultStr) ? winMoneyResultStr : MarketUtils.toTotalValueStrWithNoPrefix(winMoneyResult);
	}

	public void setWinMoneyResultStr(String winMoneyResultStr) {
		this.winMoneyResultStr = winMoneyResultStr;
	}

	public String getWinMarketPriceResultStr() {
		return !StringUtils.isEmpty(winMarketPriceResultStr) ? winMarketPriceResultStr : MarketUtils.toTotalValueStrWithNoPrefix(winMarketPriceResult);
	}

	public void setWinMarketPriceResultStr(String winMarketPriceResultStr) {
		this.winMarketPriceResultStr = winMarketPriceResultStr;
	}

}
