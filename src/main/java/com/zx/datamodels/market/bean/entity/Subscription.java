/*
 * Carries the figures for one new-share subscription round linked to a notice: the subscription
 * ratios by market value and by money, the total market value and money, their settled results,
 * and the start and end dates. The raw numeric and date fields are marked serialize = false for
 * fastjson. Each number has a paired string property whose getter returns the set string, or
 * formats the number through MarketUtils when StringUtils.isEmpty finds that string empty. JSON
 * output therefore carries the strings, built at serialization time from whatever numbers were
 * set.
 */
package com.zx.datamodels.market.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.utils.MarketUtils;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 新股申购
 */
public class Subscription implements Serializable {
    private static final long serialVersionUID = 3128982605807780850L;

    /**
     * 市值申购比例
     */
    @JSONField(serialize = false)
    private Double marketValueForSubscription;
    /**
     * 资金申购比例
     */
    @JSONField(serialize = false)
    private Double moneyForSubscription;
    /**
     * 申购总市值
     */
    @JSONField(serialize = false)
    private Double totalMarketValue;
    /**
     * 开户总金额
     */
    @JSONField(serialize = false)
    private Double totalMoney;

    /**
     * noticeId and exchangeId have no annotation, so they are serialized alongside the string
     * properties.
     */
    private Long noticeId;
    /**
     * 开始日期
     */
    @JSONField(serialize = false)
    private Date startDate;
    /**
     * 结束日期
     */
    @JSONField(serialize = false)
    private Date endDate;
    /**
     * 结算金额
     */
    @JSONField(serialize = false)
    private Double totalMoneyResult;
    /**
     * 结算市值
     */
    @JSONField(serialize = false)
    private Double totalMarketValueResult;
    /**
     * 交易所ID
     */
    private Integer exchangeId;

    /**
     * Display form of marketValueForSubscription. It is read only through getMvRatio, which builds
     * a fallback when this is empty.
     */
    private String mvRatio;

    private String moneyRatio;

    /**
     * These strings hold only what a caller set. The getters build the fallback again on every
     * call and never store it back.
     */
    private String totalMarketValueStr;

    private String totalMoneyStr;

    private String totalMVResultStr;

    private String totalMoneyResultStr;

    public Double getMarketValueForSubscription() {
        return marketValueForSubscription;
    }

    public void setMarketValueForSubscription(Double marketValueForSubscription) {
        this.marketValueForSubscription = marketValueForSubscription;
    }

    public Double getMoneyForSubscription() {
        return moneyForSubscription;
    }

    public void setMoneyForSubscription(Double moneyForSubscription) {
        this.moneyForSubscription = moneyForSubscription;
    }

    public Double getTotalMarketValue() {
        return totalMarketValue;
    }

    public void setTotalMarketValue(Double totalMarketValue) {
        this.totalMarketValue = totalMarketValue;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public Double getTotalMarketValueResult() {
        return totalMarketValueResult;
    }

    public void setTotalMarketValueResult(Double totalMarketValueResult) {
        this.totalMarketValueResult = totalMarketValueResult;
    }

    public Double getTotalMoneyResult() {
        return totalMoneyResult;
    }

    public void setTotalMoneyResult(Double totalMoneyResult) {
        this.totalMoneyResult = totalMoneyResult;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(Integer exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getMvRatio() {
        // A non-empty set string always wins, so a stale string hides later changes to the ratio.
        // With mvRatio unset, the ratio is passed to MarketUtils.toPercentage even when it is
        // null.
        return !StringUtils.isEmpty(mvRatio) ? mvRatio : MarketUtils.toPercentage(marketValueForSubscription);
    }

    public void setMvRatio(String mvRatio) {
        this.mvRatio = mvRatio;
    }

    public String getMoneyRatio() {
        // The money ratio follows the same rule, falling back to a percentage of
        // moneyForSubscription.
        return !StringUtils.isEmpty(moneyRatio) ? moneyRatio : MarketUtils.toPercentage(moneyForSubscription);
    }

    public void setMoneyRatio(String moneyRatio) {
        this.moneyRatio = moneyRatio;
    }

    public String getTotalMarketValueStr() {
        // Same set-or-format rule. The Double goes to MarketUtils.toTotalValueStrWithNoPrefix
        // unchanged, null included.
        return !StringUtils.isEmpty(totalMarketValueStr) ? totalMarketValueStr
                : MarketUtils.toTotalValueStrWithNoPrefix(totalMarketValue);
    }

    public void setTotalMarketValueStr(String totalMarketValueStr) {
        this.totalMarketValueStr = totalMarketValueStr;
    }

    public String getTotalMoneyStr() {
        return !StringUtils.isEmpty(totalMoneyStr) ? totalMoneyStr : MarketUtils.toTotalValueStrWithNoPrefix(totalMoney);
    }

    public void setTotalMoneyStr(String totalMoneyStr) {
        this.totalMoneyStr = totalMoneyStr;
    }

    public String getTotalMVResultStr() {
        // The settled-result strings follow the same rule, reading totalMarketValueResult here and
        // totalMoneyResult below.
        return !StringUtils.isEmpty(totalMVResultStr) ? totalMVResultStr
                : MarketUtils.toTotalValueStrWithNoPrefix(totalMarketValueResult);
    }

    public void setTotalMVResultStr(String totalMVResultStr) {
        this.totalMVResultStr = totalMVResultStr;
    }

    public String getTotalMoneyResultStr() {
        return !StringUtils.isEmpty(totalMoneyResultStr) ? totalMoneyResultStr
                : MarketUtils.toTotalValueStrWithNoPrefix(totalMoneyResult);
    }

    public void setTotalMoneyResultStr(String totalMoneyResultStr) {
        this.totalMoneyResultStr = totalMoneyResultStr;
    }

}
