/*
 * Holds a stock's static listing record: code, name, market, pictures, listing time, issued share
 * count and listing price, plus an attached Exchange object. The only derived value is the listing
 * date string. It prefers a preset string and otherwise formats publishDate with DateUtil's
 * ymdDash format.
 */
package com.zx.datamodels.market.bean.entity;

import com.zx.datamodels.utils.DateUtil;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;

/** 股票信息表
 */
public class StockInfo implements Serializable  {


    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3569000815676233872L;

    /**
     * 股票信息ID
     */
    private Long stockInfoId;

    /**
     * 市场
     */
    private Integer market;

    /**
     * 股票代码
     */
    private String stockCode;

    /**
     * 股票名称
     */
    private String stockName;

    /**
     * 股票图片
     */
    private String stockPics;

    /**
     * 上市时间
     */
    private Timestamp publishDate;

    /**
     * 发行总数
     */
    private Integer stockAmount;

    /**
     * 上市价
     */
    private Double beginPrice;

    /**
     * 上市日期
     */
    private String publishDateStr;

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

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockPics() {
        return stockPics;
    }

    public void setStockPics(String stockPics) {
        this.stockPics = stockPics;
    }

    public Timestamp getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Timestamp publishDate) {
        this.publishDate = publishDate;
    }

    public Long getStockInfoId() {
        return stockInfoId;
    }

    public void setStockInfoId(Long stockInfoId) {
        this.stockInfoId = stockInfoId;
    }

    /**
     * stockAmount is an Integer here, while the per-stock quote keeps its issued total as a
     * Double, so copying between the two needs a conversion.
     */
    public Integer getStockAmount() {
        return stockAmount;
    }

    public void setStockAmount(Integer stockAmount) {
        this.stockAmount = stockAmount;
    }

    public Double getBeginPrice() {
        return beginPrice;
    }

    public void setBeginPrice(Double beginPrice) {
        this.beginPrice = beginPrice;
    }

    public String getPublishDateStr() {
        // This fallback has no null or zero-epoch check, unlike the one in the quote bean:
        // publishDate goes to DateUtil.toString as is. A preset that StringUtils.isEmpty reports
        // as empty is also replaced by the formatted date.
        if(!StringUtils.isEmpty(publishDateStr)){
            return publishDateStr;
        }
        return DateUtil.toString(this.publishDate, DateUtil.ymdDash.get());
    }

    public void setPublishDateStr(String publishDateStr) {
        this.publishDateStr = publishDateStr;
    }

    /**
     * exchange is declared after the accessors but is an ordinary instance field, set only through
     * setExchange.
     */
    private Exchange exchange;

    public Exchange getExchange() {
        return exchange;
    }

    public void setExchange(Exchange exchange) {
        this.exchange = exchange;
    }
}
