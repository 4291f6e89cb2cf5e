/*
 * Pairs a notice id with one Subscription and its list of SubscriptionStock entries in a
 * serializable holder. Fields are stored and returned by reference with no checks, so any of them
 * may be null.
 */
package com.zx.datamodels.market.bean;

import com.zx.datamodels.market.bean.entity.Subscription;
import com.zx.datamodels.market.bean.entity.SubscriptionStock;

import java.io.Serializable;
import java.util.List;

public class NoticeStockSubscription implements Serializable {
    private static final long serialVersionUID = 7971786928893303238L;

    private Long noticeId;
    private Subscription subscription;
    /**
     * Held separately from subscription, and nothing here ties this list to that object, so
     * callers must keep the two consistent.
     */
    private List<SubscriptionStock> subscriptionStocks;

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public List<SubscriptionStock> getSubscriptionStocks() {
        return subscriptionStocks;
    }

    public void setSubscriptionStocks(List<SubscriptionStock> subscriptionStocks) {
        this.subscriptionStocks = subscriptionStocks;
    }

}
