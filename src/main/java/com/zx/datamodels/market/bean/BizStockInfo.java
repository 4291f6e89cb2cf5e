/*
 * Gathers what is shown for one stock into one serializable object: historical and same-day
 * MarketPriceDT lists, the newest price, follow and alert flags, a market status string, a comment
 * count and a timestamp string. Apart from the timestamp, every field starts at its Java default
 * and is filled only through setters.
 */
package com.zx.datamodels.market.bean;

import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BizStockInfo implements Serializable {
    private static final long serialVersionUID = -3555880530863879185L;
    /**
     * 历史价格 一日五天 走势 多日 K线
     */
    private List<MarketPriceDT> historyPrices;
    /**
     * 盘中 实时数据 用于 分时图 走势图 再参与计算 K线图
     */
    private List<MarketPriceDT> todayPrices;
    private boolean followed;
    private boolean isAlert;
    private MarketPriceDT newestPrice;
    /**
     * Formatted once, from the clock at the moment this object is built, using the pattern that
     * DateUtil.ymdHmsDash supplies. It is not refreshed when the object is later read or
     * serialized; only setNowTime changes it.
     */
    private String nowTime = DateUtil.toString(new Date(),
                                    DateUtil.ymdHmsDash.get());
    private String marketStatus;
    
    // 评论数量
    private Integer commentNum;

    public List<MarketPriceDT> getHistoryPrices() {
        return historyPrices;
    }

    public void setHistoryPrices(List<MarketPriceDT> historyPrices) {
        this.historyPrices = historyPrices;
    }

    public List<MarketPriceDT> getTodayPrices() {
        return todayPrices;
    }

    public void setTodayPrices(List<MarketPriceDT> todayPrices) {
        this.todayPrices = todayPrices;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Under JavaBean naming this getter exposes a property called alert, while its setter is named
     * setIsAlert.
     */
    public boolean isAlert() {
        return isAlert;
    }

    public void setIsAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    public MarketPriceDT getNewestPrice() {
        return newestPrice;
    }

    public void setNewestPrice(MarketPriceDT newestPrice) {
        this.newestPrice = newestPrice;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }


    public String getMarketStatus() {
        return marketStatus;
    }

    public void setMarketStatus(String marketStatus) {
        this.marketStatus = marketStatus;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }
}
