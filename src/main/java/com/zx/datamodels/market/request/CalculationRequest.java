/*
 * Date-range request extended with two optional money amounts for a calculation; it holds plain
 * getters and setters only.
 */
package com.zx.datamodels.market.request;

import com.zx.datamodels.common.request.DateRangeRequest;

public class CalculationRequest extends DateRangeRequest {
	 /** 持仓市值以及认购金额*/
	 private static final long serialVersionUID = -163327259285810481L;
	 //非必须值
	 private double subscribeMoney; //申购金额
	 /**
	  * Both amounts are primitive doubles defaulting to 0.0, so an unset value cannot be told
	  * apart from an explicit zero.
	  */
	 private double holdingMarketValue;//持仓市值

	 
	public double getSubscribeMoney() {
		return subscribeMoney;
	}

	public void setSubscribeMoney(double subscribeMoney) {
		this.subscribeMoney = subscribeMoney;
	}

	public double getHoldingMarketValue() {
		return holdingMarketValue;
	}

	public void setHoldingMarketValue(double holdingMarketValue) {
		this.holdingMarketValue = holdingMarketValue;
	}
	 
}
