/*
 * Groups the SubscriptionStock entries of one exchange, identified by id and name, with a notice
 * id and an alert-open flag, as one serializable object. Each getter returns exactly what its
 * setter stored. exchangeId and noticeId are boxed and stay null until set.
 */
package com.zx.datamodels.market.bean;

import com.zx.datamodels.market.bean.entity.SubscriptionStock;

import java.io.Serializable;
import java.util.List;

public class BizStockSubscription implements Serializable {
    
    
    /**
     * Java serialization checks this value when reading an instance back, so changing it makes
     * earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 7971786928893303238L;
    private Integer exchangeId;
    private String exchangeName;
    private Long noticeId;
    private List<SubscriptionStock> subscriptions;
    private boolean alertOpen;

    public boolean isAlertOpen() {
        return alertOpen;
    }

    public void setAlertOpen(boolean alertOpen) {
        this.alertOpen = alertOpen;
    }

    public List<SubscriptionStock> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<SubscriptionStock> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public Integer getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(Integer exchangeId) {
        this.exchangeId = exchangeId;
    }
}
