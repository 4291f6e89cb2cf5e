/*
 * Holds one market's summary quote as a serializable bean: index-style prices, totals for volume,
 * turnover and market value, an exchange rate and an open status code. The string getters return a
 * preset value or build one on read from the matching number. The up/down, open, high and low
 * flags compare prices the same way the per-stock quote does. Getters marked with fastjson's
 * serialize = false stay out of JSON output. isUp and isDown carry no such mark here, so they are
 * serialized.
 */
package com.zx.datamodels.market.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.utils.MarketUtils;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;

/** 行情表HD
 */
public class MarketPriceHD implements Serializable  {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3569000815676233872L;

    /**
     * 行情ID
     */
    private Long marketPriceHDId;
    /**
     * 市场
     */
    private Integer market;

    /**
     * 创建日期
     */
    private Timestamp createDate;

    /**
     * 修改日期
     */
    private Timestamp modifyDate;

    /**
     * 总市值
     */
    private Double marketZshz;

    /**
     * 涨跌幅
     */
    private Double marketZdf;

    /**
     * 成交量
     */
    private Double marketZcjl;

    /**
     * 成交金额
     */
    private Double marketZcjje;

    /**
     * 市场状态
     */
    private int openStatus;

    /**
     * 总成交量
     */
    private String marketZcjlStr;

    /**
     * 总成交额
     */
    private String marketZcjjeStr;

    /**
     * 总市值
     */
    private String marketZshzStr;

    /**
     * 涨跌额
     */
    private String marketZdeStr;

    /**
     * 昨日收盘
     */
    private Double marketzsp;
    /**
     * 今日开盘
     */
    private Double marketjkp;
    /**
     * 最新价
     */
    private Double marketzxj;
    /**
     * 涨跌
     */
    private Double marketzdf;

    /**
     * 最高价
     */
    private Double marketzgj;

    /**
     * 最低价
     */
    private Double marketzdj;

    /**
     * 汇率
     */
    private Double marketExchangeRate;

    /**
     * 股票总数
     */
    private Double marketStockAmount;

    /**
     * 市场信息
     */
    private Market marketInfo;

    public Long getMarketPriceHDId() {
        return marketPriceHDId;
    }

    public void setMarketPriceHDId(Long marketPriceHDId) {
        this.marketPriceHDId = marketPriceHDId;
    }

    public Integer getMarket() {
        return market;
    }

    public void setMarket(Integer market) {
        this.market = market;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Timestamp getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Timestamp modifyDate) {
        this.modifyDate = modifyDate;
    }

    public Double getMarketZshz() {
        return marketZshz;
    }

    public void setMarketZshz(Double marketZshz) {
        this.marketZshz = marketZshz;
    }

    public Double getMarketZdf() {
        return marketZdf;
    }

    public void setMarketZdf(Double marketZdf) {
        this.marketZdf = marketZdf;
    }

    public Double getMarketZcjl() {
        return marketZcjl;
    }

    public void setMarketZcjl(Double marketZcjl) {
        this.marketZcjl = marketZcjl;
    }

    public Double getMarketZcjje() {
        return marketZcjje;
    }

    public void setMarketZcjje(Double marketZcjje) {
        this.marketZcjje = marketZcjje;
    }

    /**
     * openStatus is a primitive int, so an unset status reads as 0 rather than null, unlike the
     * Double fields.
     */
    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public String getMarketZcjlStr() {
        // A null preset is formatted from marketZcjl on each call, while any non-null preset, even
        // an empty one, is returned unchanged. The turnover and market value strings below follow
        // the same rule.
        return marketZcjlStr != null?marketZcjlStr: MarketUtils.toTotalValueStrWithNoPrefix(marketZcjl);
    }

    public void setMarketZcjlStr(String marketZcjlStr) {
        this.marketZcjlStr = marketZcjlStr;
    }

    public String getMarketZcjjeStr() {
        return marketZcjjeStr != null?marketZcjjeStr: MarketUtils.toTotalValueStrWithNoPrefix(marketZcjje);
    }

    public void setMarketZcjjeStr(String marketZcjjeStr) {
        this.marketZcjjeStr = marketZcjjeStr;
    }

    public String getMarketZshzStr() {
        return marketZshzStr != null?marketZshzStr: MarketUtils.toTotalValueStrWithNoPrefix(marketZshz);
    }

    public void setMarketZshzStr(String marketZshzStr) {
        this.marketZshzStr = marketZshzStr;
    }

    public String getMarketZdeStr() {
        String marketZdeStr = this.marketZdeStr;
        // An empty or missing preset is rebuilt from the latest price minus the previous close, so
        // 3021.5 and 3000.0 give "21.50". The result is not cached. If either price is missing,
        // the preset is returned, possibly null.
        if(StringUtils.isEmpty(marketZdeStr) && this.marketzsp != null && this.marketzxj !=null){
            double zde = this.marketzxj-this.marketzsp;
            marketZdeStr = String.format("%.2f", zde);
        }
        return marketZdeStr;
    }

    public Double getMarketzsp() {
        return marketzsp;
    }

    public void setMarketzsp(Double marketzsp) {
        this.marketzsp = marketzsp;
    }

    public Double getMarketjkp() {
        return marketjkp;
    }

    public void setMarketjkp(Double marketjkp) {
        this.marketjkp = marketjkp;
    }

    public Double getMarketzxj() {
        return marketzxj;
    }

    public void setMarketzxj(Double marketzxj) {
        this.marketzxj = marketzxj;
    }

    @JSONField(serialize = false)
    public String getMarketzdfStr() {
        // Formats the marketZdf field with two decimals and a percent sign, so -1.234 becomes
        // "-1.23%"; a null value gives "--".
        if(marketZdf == null){
            return "--";
        }
        return String.format("%.2f",this.marketZdf)  + "%";
    }

    public Double getMarketzgj() {
        return marketzgj;
    }

    public void setMarketzgj(Double marketzgj) {
        this.marketzgj = marketzgj;
    }

    public Double getMarketzdj() {
        return marketzdj;
    }

    public void setMarketzdj(Double marketzdj) {
        this.marketzdj = marketzdj;
    }

    /**
     * Both flags are false when either the latest price or the previous close is missing, because
     * getMarketZde then returns 0.0.
     */
    public boolean isUp(){
        return getMarketZde()>0.0;
    }

    public boolean isDown(){
        return getMarketZde()<0.0;
    }

    private double getMarketZde(){
        if(this.marketzxj == null || this.marketzsp == null){
            return 0.0;
        }
        return this.marketzxj-this.marketzsp;
    }


    /**
     * A missing open, close, high or low price makes the flags that compare it false.
     */
    @JSONField(serialize = false)
    public boolean isOpenUp(){
        return marketjkp != null && marketzsp != null && marketjkp-marketzsp>0.0;
    }

    @JSONField(serialize = false)
    public boolean isOpenDown(){
        return marketjkp != null && marketzsp != null && marketjkp-marketzsp<0.0;
    }

    /**
     * High and low are compared with the open, not with the previous close, and equal values leave
     * both flags of a pair false.
     */
    @JSONField(serialize = false)
    public boolean isTopUp(){
        return marketzgj != null && marketjkp != null && marketzgj-marketjkp>0.0;
    }

    @JSONField(serialize = false)
    public boolean isTopDown(){
        return marketzgj != null && marketjkp != null && marketzgj-marketjkp<0.0;
    }

    @JSONField(serialize = false)
    public boolean isBottomUp(){
        return marketzdj != null && marketjkp != null && marketzdj-marketjkp>0.0;
    }

    @JSONField(serialize = false)
    public boolean isBottomDown(){
        return marketzdj != null && marketjkp != null && marketzdj-marketjkp<0.0;
    }

    public Double getMarketExchangeRate() {
        return marketExchangeRate;
    }

    public void setMarketExchangeRate(Double marketExchangeRate) {
        this.marketExchangeRate = marketExchangeRate;
    }

    public Double getMarketStockAmount() {
        return marketStockAmount;
    }

    public void setMarketStockAmount(Double marketStockAmount) {
        this.marketStockAmount = marketStockAmount;
    }

    public Market getMarketInfo() {
        return marketInfo;
    }

    public void setMarketInfo(Market marketInfo) {
        this.marketInfo = marketInfo;
    }
}
