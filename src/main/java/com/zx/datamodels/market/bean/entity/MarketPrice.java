/*
 * Holds one market snapshot as a flat serializable record: an Integer market code, two Dates,
 * eleven BigDecimal figures and a String flag, with plain getters and setters and a toString that
 * prints every field. Because the figures are BigDecimal, compare them with compareTo rather than
 * equals, since equals also compares scale and treats 1.0 and 1.00 as different.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MarketPrice implements Serializable {

    /**
     * Serialized instances are matched against this value on read, so changing it breaks reading
     * earlier ones.
     */
    private static final long serialVersionUID = 3042050003435742384L;

    private Integer market; //品种代码

    private Date createdate; //创建日期

    private Date modifydate; // 日期

    /**
     * Each figure keeps whatever scale it was set with; no rounding or scale is applied in this
     * class.
     */
    private BigDecimal marketzcjl; // 总成交量

    private BigDecimal marketzcjje; //总成交金额

    private BigDecimal marketzshz; //总市值

    private BigDecimal marketzdf; //涨跌

    private BigDecimal marketzsp; // 涨停

    private BigDecimal marketjkp; // 今开盘

    private BigDecimal marketzxj; // 最新价

    private BigDecimal marketzgj; // 最高价

    private BigDecimal marketzdj; // 最低价

    private BigDecimal marketStockAmount; //总股本

    private BigDecimal marketExchangeRate; //汇率

    /**
     * Kept as a String rather than a boolean, and this class does not restrict which values it may
     * hold.
     */
    private String isdel; // 逻辑删除



    public Integer getMarket() {
        return market;
    }

    public void setMarket(Integer market) {
        this.market = market;
    }

    /**
     * Date is mutable, and the getter and setter pass the same instance, so changing a returned
     * Date changes this record.
     */
    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public Date getModifydate() {
        return modifydate;
    }

    public void setModifydate(Date modifydate) {
        this.modifydate = modifydate;
    }

    public BigDecimal getMarketzcjl() {
        return marketzcjl;
    }

    public void setMarketzcjl(BigDecimal marketzcjl) {
        this.marketzcjl = marketzcjl;
    }

    public BigDecimal getMarketzcjje() {
        return marketzcjje;
    }

    public void setMarketzcjje(BigDecimal marketzcjje) {
        this.marketzcjje = marketzcjje;
    }

    public BigDecimal getMarketzshz() {
        return marketzshz;
    }

    public void setMarketzshz(BigDecimal marketzshz) {
        this.marketzshz = marketzshz;
    }

    public BigDecimal getMarketzdf() {
        return marketzdf;
    }

    public void setMarketzdf(BigDecimal marketzdf) {
        this.marketzdf = marketzdf;
    }

    public BigDecimal getMarketzsp() {
        return marketzsp;
    }

    public void setMarketzsp(BigDecimal marketzsp) {
        this.marketzsp = marketzsp;
    }

    public BigDecimal getMarketjkp() {
        return marketjkp;
    }

    public void setMarketjkp(BigDecimal marketjkp) {
        this.marketjkp = marketjkp;
    }

    public BigDecimal getMarketzxj() {
        return marketzxj;
    }

    public void setMarketzxj(BigDecimal marketzxj) {
        this.marketzxj = marketzxj;
    }

    public BigDecimal getMarketzgj() {
        return marketzgj;
    }

    public void setMarketzgj(BigDecimal marketzgj) {
        this.marketzgj = marketzgj;
    }

    public BigDecimal getMarketzdj() {
        return marketzdj;
    }

    public void setMarketzdj(BigDecimal marketzdj) {
        this.marketzdj = marketzdj;
    }

    public BigDecimal getMarketStockAmount() {
        return marketStockAmount;
    }

    public void setMarketStockAmount(BigDecimal marketStockAmount) {
        this.marketStockAmount = marketStockAmount;
    }

    public BigDecimal getMarketExchangeRate() {
        return marketExchangeRate;
    }

    public void setMarketExchangeRate(BigDecimal marketExchangeRate) {
        this.marketExchangeRate = marketExchangeRate;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    /**
     * Builds the text by concatenation in field order. Null fields print as null, Dates use
     * Date.toString, and BigDecimal values use BigDecimal.toString, which can switch to exponent
     * notation such as 1E+3 for some scales.
     */
    @Override
    public String toString() {
        return "MarketPrice [market=" + market + ", createdate=" + createdate + ", modifydate=" + modifydate
               + ", marketzcjl=" + marketzcjl + ", marketzcjje=" + marketzcjje + ", marketzshz=" + marketzshz
               + ", marketzdf=" + marketzdf + ", marketzsp=" + marketzsp + ", marketjkp=" + marketjkp + ", marketzxj="
               + marketzxj + ", marketzgj=" + marketzgj + ", marketzdj=" + marketzdj + ", marketStockAmount="
               + marketStockAmount + ", marketExchangeRate=" + marketExchangeRate + ", isdel=" + isdel + "]";
    }

}
