/*
 * Holds one price alert: the device and user to notify, the stock and its market, target buy and
 * sell prices, percent rise and fall thresholds, and an on/off marker kept as a String. The latest
 * quote and the market details are attached through newestPrice and marketInfo. No method here
 * compares a quote with the targets or percents; the bean only stores them through its setters.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/** 预警表
 */
public class PriceAlert implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3569000815676233872L;

    /**
     * 预警ID
     */
    private Long priceAlertId;

    /**
     * 推送设备通配
     */
    private String devToken;

    /**
     * 市场
     */
    private Integer market;

    /**
     * 股票代码
     */
    private String stockCode;

    /**
     * 最低买入价
     */
    private Double destBuyPrice;

    /**
     * 最高售出价
     */
    private Double destSalePrice;

    /**
     * 是否预警
     */
    private String isAlert;

    /**
     * 推送用户
     */
    private Long devUser;
    /**
     * 预策略 上涨％
     */
    private Double upPercent;
    /**
     * 预策略 下跌％
     */
    private Double downPercent;

    private MarketPriceDT newestPrice;

    /**
     * 市场信息
     */
    private Market marketInfo;

    public Long getPriceAlertId() {
        return priceAlertId;
    }

    public void setPriceAlertId(Long priceAlertId) {
        this.priceAlertId = priceAlertId;
    }

    public String getDevToken() {
        return devToken;
    }

    public void setDevToken(String devToken) {
        this.devToken = devToken;
    }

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

    public Double getDestBuyPrice() {
        return destBuyPrice;
    }

    public void setDestBuyPrice(Double destBuyPrice) {
        this.destBuyPrice = destBuyPrice;
    }

    public Double getDestSalePrice() {
        return destSalePrice;
    }

    public void setDestSalePrice(Double destSalePrice) {
        this.destSalePrice = destSalePrice;
    }

    /**
     * isAlert is free text, and this bean places no restriction on its values.
     */
    public String getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(String isAlert) {
        this.isAlert = isAlert;
    }

    public Long getDevUser() {
        return devUser;
    }

    public void setDevUser(Long devUser) {
        this.devUser = devUser;
    }

    /**
     * Neither percent threshold gets a range or sign check, and null stays null.
     */
    public Double getUpPercent() {
        return upPercent;
    }

    public void setUpPercent(Double upPercent) {
        this.upPercent = upPercent;
    }

    public Double getDownPercent() {
        return downPercent;
    }

    public void setDownPercent(Double downPercent) {
        this.downPercent = downPercent;
    }

    /**
     * newestPrice is the per-stock quote type, so its derived strings and direction flags are
     * available to whatever reads the alert.
     */
    public MarketPriceDT getNewestPrice() {
        return newestPrice;
    }

    public void setNewestPrice(MarketPriceDT newestPrice) {
        this.newestPrice = newestPrice;
    }

    public Market getMarketInfo() {
        return marketInfo;
    }

    public void setMarketInfo(Market marketInfo) {
        this.marketInfo = marketInfo;
    }
}
