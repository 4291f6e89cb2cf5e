/*
 * Records one net-value entry for a fund: per-share and cumulative net value, rise percent and
 * date, with the fund's id and name copied in. The date is held as a Timestamp and, optionally, as
 * a preformatted string. getFundNetprDateStr prefers the string and falls back to formatting the
 * Timestamp.
 */
package com.zx.datamodels.market.bean.entity;

import com.zx.datamodels.utils.DateUtil;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 基金净值
 *
 */
public class FundNetpr implements Serializable {

    private static final long serialVersionUID = 3569000815676233872L;
    private Long fundNetprId;

    private Long fundId;

    private String fundName;

    /**
     * Boxed Doubles stay null until set, and arithmetic on them unboxes and throws on null.
     */
    private Double fundPerNetpr; //每份净值

    private Double fundTotalNetpr; // 累计净值

    private Double fundRisePercent; // 净值涨幅

    private Timestamp fundNetprDate;

    private String fundNetprDateStr;

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public Long getFundNetprId() {
        return fundNetprId;
    }

    public void setFundNetprId(Long fundNetprId) {
        this.fundNetprId = fundNetprId;
    }

    public Long getFundId() {
        return fundId;
    }

    public void setFundId(Long fundId) {
        this.fundId = fundId;
    }

    public Double getFundPerNetpr() {
        return fundPerNetpr;
    }

    public void setFundPerNetpr(Double fundPerNetpr) {
        this.fundPerNetpr = fundPerNetpr;
    }

    public Double getFundTotalNetpr() {
        return fundTotalNetpr;
    }

    public void setFundTotalNetpr(Double fundTotalNetpr) {
        this.fundTotalNetpr = fundTotalNetpr;
    }

    public Timestamp getFundNetprDate() {
        return fundNetprDate;
    }

    public void setFundNetprDate(Timestamp fundNetprDate) {
        this.fundNetprDate = fundNetprDate;
    }

    public Double getFundRisePercent() {
        return fundRisePercent;
    }

    public void setFundRisePercent(Double fundRisePercent) {
        this.fundRisePercent = fundRisePercent;
    }

    /**
     * A non-null stored string wins even if fundNetprDate has changed since it was set. Otherwise
     * the Timestamp is formatted with the pattern from DateUtil.ymdDash, and setting the string
     * back to null restores that fallback.
     */
    public String getFundNetprDateStr() {
        return fundNetprDateStr != null ? fundNetprDateStr : DateUtil.toString(fundNetprDate, DateUtil.ymdDash.get());
    }

    public void setFundNetprDateStr(String fundNetprDateStr) {
        this.fundNetprDateStr = fundNetprDateStr;
    }
}
