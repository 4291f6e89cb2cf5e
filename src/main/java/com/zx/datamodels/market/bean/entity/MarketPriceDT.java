/*
 * Holds one stock's intraday quote row together with its listing data, moving averages and display
 * strings, as a serializable bean that sorts by market value. Numbers arrive through setters. Each
 * string getter either returns a preset string or builds one on read from the matching number, so
 * a string set through its setter overrides the computed form. Change and direction compare the
 * latest price with the previous close, while the high and low flags compare against today's open.
 * Getters marked with fastjson's serialize = false stay out of JSON output, and the other public
 * derived getters are written with their computed values.
 */
package com.zx.datamodels.market.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.utils.DateUtil;
import com.zx.datamodels.utils.MarketUtils;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/** 分时行情表
 */
public class MarketPriceDT implements Serializable,Comparable<MarketPriceDT>  {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3569000815676233872L;

    /**
     * 分时行情ID
     */
    private Long marketPriceDTId;
    /**
     * 市场
     */
    private Integer market;
    /**
     * 分时行情HD行情ID
     */
    private Long marketPriceHD;
    /**
     * 股票代码
     */
    private String stockCode;
    /**
     * 昨日收盘
     */
    private Double stockzsp;
    /**
     * 今日开盘
     */
    private Double stockjkp;
    /**
     * 最新价
     */
    private Double stockzxj;
    /**
     * 涨跌幅
     */
    private Double stockzdf;
    /**
     * 总成交量
     */
    private Double stockcjl;

    /**
     * 总成交额
     */
    private Double stockcjje;

    /**
     * 最高价
     */
    private Double stockzgj;

    /**
     * 最低价
     */
    private Double stockzdj;

    /**
     * 记录生成时间
     */
    private Timestamp createDate;

    /**
     * 最后修改时间
     */
    private Timestamp modifyDate;

    /**
     * 股票名称
     */
    private String stockName;

    /**
     * 转换成字符串
     */
    private String createDateStr;

    /**
     * 涨跌额
     */
    private String stockZdeStr;

    /**
     * 均值
     */
    private Double mean;

    /**
     * 相对上市价涨跌幅
     */
    private Double stockZzdf;

    /**
     * 5日均线
     */
    private Double fiveMean;

    /**
     * 10日均线
     */
    private Double tenMean;

    /**
     * 1月均线
     */
    private Double monthMean;

    /**
     * 上市日期
     */
    private Date publishDate;

    /**
     * 上市价
     */
    private Double publishPrice;

    /**
     * 发行总数
     */
    private Double stockAmount;

    /**
     * 换手率
     */
    private Double stockHsl;

    /**
     * 上市价
     */
    private String publishPriceStr;

    /**
     * 成交量字符串
     */
    private String stockcjlStr;

    /**
     * 成交额字符串
     */
    private String stockcjjeStr;

    /**
     * 市值
     */
    private Double totalValue;

    /**
     * 市值字符串
     */
    private String totalValueStr;

    /**
     * 上市日期
     */
    private String publishDateStr;

    /**
     * 市场信息
     */
    private Market marketInfo;

    public Double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(Double totalValue) {
        this.totalValue = totalValue;
    }

    /**
     * Orders rows by totalValue ascending, so 5.0 sorts before 8.0. Both rows must have totalValue
     * set: calling compareTo on a null left value, or comparing against a null right value, throws
     * NullPointerException, so sorting a list with any unset value fails.
     */
    @Override
    public int compareTo(MarketPriceDT o) {
        return this.getTotalValue().compareTo(o.getTotalValue());
    }

    /**
     * 市值字符串
     */
    public String getTotalValueStr() {
        // A preset string that StringUtils.isEmpty does not report as empty wins. Otherwise the
        // text is rebuilt from totalValue on every call, so a later setTotalValue shows up only
        // while no string is preset.
        if(!StringUtils.isEmpty(totalValueStr)){
            return totalValueStr;
        }
        return MarketUtils.toTotalValueStrWithNoPrefix(totalValue);
    }

    public void setTotalValueStr(String totalValueStr) {
        this.totalValueStr = totalValueStr;
    }

    /**
     * 上市日期
     */
    public String getPublishDateStr() {
        // Any non-null preset string is returned, even an empty one, because this check is a plain
        // null test rather than StringUtils.isEmpty.
        if(publishDateStr != null){
            return publishDateStr;
        }else{
            // A Date at epoch millisecond 0 is treated like a missing date and yields null instead
            // of a formatted date.
            if(publishDate != null && publishDate.getTime() != 0){
                return DateUtil.toString(this.publishDate, DateUtil.ymdDash.get());
            }
            return null;
        }
    }

    public void setPublishDateStr(String publishDateStr) {
        this.publishDateStr = publishDateStr;
    }

    public Long getMarketPriceDTId() {
        return marketPriceDTId;
    }

    public void setMarketPriceDTId(Long marketPriceDTId) {
        this.marketPriceDTId = marketPriceDTId;
    }

    public Integer getMarket() {
        return market;
    }

    public void setMarket(Integer market) {
        this.market = market;
    }

    public Long getMarketPriceHD() {
        return marketPriceHD;
    }

    public void setMarketPriceHD(Long marketPriceHD) {
        this.marketPriceHD = marketPriceHD;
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

    public Double getStockzsp() {
        return stockzsp;
    }

    public void setStockzsp(Double stockzsp) {
        this.stockzsp = stockzsp;
    }

    public Double getStockjkp() {
        return stockjkp;
    }

    public void setStockjkp(Double stockjkp) {
        this.stockjkp = stockjkp;
    }

    public Double getStockzxj() {
        return stockzxj;
    }

    public void setStockzxj(Double stockzxj) {
        this.stockzxj = stockzxj;
    }

    public Double getStockzdf() {
        return stockzdf;
    }

    public void setStockzdf(Double stockzdf) {
        this.stockzdf = stockzdf;
    }

    @JSONField(serialize = false)
    public String getStockzdfStr() {
        // A missing change yields the placeholder "--". Otherwise it is two decimals plus a
        // percent sign, so 3.456 becomes "3.46%"; String.format applies the default locale.
        if(stockzdf == null){
            return "--";
        }
        return String.format("%.2f",this.stockzdf)  + "%";
    }

    public Double getStockcjl() {
        return stockcjl;
    }

    public void setStockcjl(Double stockcjl) {
        this.stockcjl = stockcjl;
    }

    public Double getStockcjje() {
        return stockcjje;
    }

    public void setStockcjje(Double stockcjje) {
        this.stockcjje = stockcjje;
    }

    public Double getStockzgj() {
        return stockzgj;
    }

    public void setStockzgj(Double stockzgj) {
        this.stockzgj = stockzgj;
    }

    public Double getStockzdj() {
        return stockzdj;
    }

    public void setStockzdj(Double stockzdj) {
        this.stockzdj = stockzdj;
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

    /**
     * Returns the stored string only; unlike the other string getters, it has no fallback that
     * formats createDate.
     */
    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    /**
     * Returns 0.0 when either price is missing, so isUp and isDown then both report false instead
     * of throwing on unboxing.
     */
    private double getStockZde(){
        if(this.stockzxj == null || this.stockzsp == null){
            return 0.0;
        }
        return this.stockzxj-this.stockzsp;
    }

    public String getStockZdeStr() {
        String stockZdeStr = this.stockZdeStr;
        // The preset value is read into a local, so a computed value is never stored back. With
        // latest 10.5 and previous close 10.0 this returns "0.50". If either price is missing, the
        // preset is returned unchanged, possibly null or empty.
        if(StringUtils.isEmpty(stockZdeStr) && this.stockzsp != null && this.stockzxj !=null){
            double zde = this.stockzxj-this.stockzsp;
            stockZdeStr = String.format("%.2f", zde);
        }
        return stockZdeStr;
    }

    public Double getMean() {
        return mean;
    }

    public void setMean(Double mean) {
        this.mean = mean;
    }

    /**
     * A stored stockZzdf wins. Otherwise this is the percent change from the listing price: latest
     * 12.0 against listing 10.0 gives (12-10)/10*100 = 20.0, which then passes through
     * MarketUtils.formatDouble.
     */
    public Double getStockZzdf() {
        if(this.stockZzdf != null){
            return this.stockZzdf;
        }
        // Reads the raw publishPrice field and rejects 0 itself, since double division by zero
        // would give Infinity or NaN instead of null.
        if(publishPrice != null && publishPrice !=0 && stockzxj != null){
            double zzdf = (stockzxj - publishPrice)/publishPrice *100;
            return MarketUtils.formatDouble(zzdf);
        }else{
            return null;
        }
    }

    public void setStockZzdf(Double stockZzdf) {
        this.stockZzdf = stockZzdf;
    }

    public Double getFiveMean() {
        return fiveMean;
    }

    public void setFiveMean(Double fiveMean) {
        this.fiveMean = fiveMean;
    }

    public Double getTenMean() {
        return tenMean;
    }

    public void setTenMean(Double tenMean) {
        this.tenMean = tenMean;
    }

    public Double getMonthMean() {
        return monthMean;
    }

    public void setMonthMean(Double monthMean) {
        this.monthMean = monthMean;
    }

    /**
     * Only a null preset triggers formatting from stockcjl, and an empty preset string is returned
     * as is. The turnover string below follows the same rule.
     */
    public String getStockcjlStr() {
        return stockcjlStr != null?stockcjlStr:MarketUtils.toTotalValueStrWithNoPrefix(stockcjl);
    }

    public void setStockcjlStr(String stockcjlStr) {
        this.stockcjlStr = stockcjlStr;
    }

    public String getStockcjjeStr() {
        return stockcjjeStr != null?stockcjjeStr:MarketUtils.toTotalValueStrWithNoPrefix(stockcjje);
    }

    public void setStockcjjeStr(String stockcjjeStr) {
        this.stockcjjeStr = stockcjjeStr;
    }

    @JSONField(serialize = false)
    public boolean isUp(){
        // Direction comes from getStockZde, so a row missing either the latest price or the
        // previous close is neither up nor down.
        return getStockZde()>0.0;
    }

    @JSONField(serialize = false)
    public boolean isDown(){
        return getStockZde()<0.0;
    }


    /**
     * Each open, high and low flag needs both compared prices to be non-null and is false when
     * they are equal, so at most one flag of each Up/Down pair is true.
     */
    @JSONField(serialize = false)
    public boolean isOpenUp(){
        return stockjkp != null && stockzsp != null && stockjkp-stockzsp>0.0;
    }

    @JSONField(serialize = false)
    public boolean isOpenDown(){
        return stockjkp != null && stockzsp != null && stockjkp-stockzsp<0.0;
    }


    /**
     * High and low are compared with today's open, not with the previous close: a high of 10.8
     * against an open of 10.2 makes isTopUp true.
     */
    @JSONField(serialize = false)
    public boolean isTopUp(){
        return stockzgj != null && stockjkp != null && stockzgj-stockjkp>0.0;
    }

    @JSONField(serialize = false)
    public boolean isTopDown(){
        return stockzgj != null && stockjkp != null && stockzgj-stockjkp<0.0;
    }


    @JSONField(serialize = false)
    public boolean isBottomUp(){
        return stockzdj != null && stockjkp != null && stockzdj-stockjkp>0.0;
    }

    @JSONField(serialize = false)
    public boolean isBottomDown(){
        return stockzdj != null && stockjkp != null && stockzdj-stockjkp<0.0;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public Double getPublishPrice() {
        // A zero listing price is reported as null, so a caller cannot tell an unset price from a
        // stored 0.
        return publishPrice != null && publishPrice != 0 ? publishPrice : null;
    }

    public void setPublishPrice(Double publishPrice) {
        this.publishPrice = publishPrice;
    }

    public Double getStockAmount() {
        return stockAmount;
    }

    public void setStockAmount(Double stockAmount) {
        this.stockAmount = stockAmount;
    }

    public Double getStockHsl() {
        return stockHsl;
    }

    @JSONField(serialize = false)
    public String getStockHslStr() {
        // Turnover rate gets the same "--" placeholder and two-decimal percent format as
        // getStockzdfStr.
        if(stockHsl == null){
            return "--";
        }
        return String.format("%.2f",this.stockHsl)  + "%";
    }

    public void setStockHsl(Double stockHsl) {
        this.stockHsl = stockHsl;
    }

    public String getPublishPriceStr() {
        // Returns "--" only for null; this string is never derived from publishPrice.
        return publishPriceStr == null ? "--" : publishPriceStr;
    }

    public void setPublishPriceStr(String publishPriceStr) {
        this.publishPriceStr = publishPriceStr;
    }

    public Market getMarketInfo() {
        return marketInfo;
    }

    public void setMarketInfo(Market marketInfo) {
        this.marketInfo = marketInfo;
    }
}
