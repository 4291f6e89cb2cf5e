/*
 * Query result pairing subscription stocks with the inherited count, both set by the only
 * constructor; the class has no no-arg constructor.
 */
package com.zx.datamodels.market.query;

import com.zx.datamodels.content.query.BaseQueryResult;
import com.zx.datamodels.market.bean.entity.SubscriptionStock;

import java.io.Serializable;
import java.util.List;

public class SubscriptionQueryResult extends BaseQueryResult implements Serializable{
	private static final long serialVersionUID = -4571022180010300437L;
	
	private List<SubscriptionStock> subscriptions;
	
	/**
	 * Stores the given list reference directly, so later changes by the caller show through, and
	 * count may differ from the list size.
	 */
	public SubscriptionQueryResult(long count, List<SubscriptionStock> subscriptions) {
		this.count = count;
		this.subscriptions = subscriptions;
	}

	public List<SubscriptionStock> getSubscriptions() {
		return subscriptions;
	}

	public void setSubscriptions(List<SubscriptionStock> subscriptions) {
		this.subscriptions = subscriptions;
	}

}
