/*
 * Request wrapper carrying one PriceAlert; the field stays null until setPriceAlert is called, and
 * no checks are made on it.
 */
package com.zx.datamodels.market.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.market.bean.entity.PriceAlert;

public class PriceAlertRequest extends Request {

    private static final long serialVersionUID = -7086829422133750200L;
	
    /** 价格提醒 **/
    private PriceAlert priceAlert;

	public PriceAlert getPriceAlert() {
		return priceAlert;
	}

	public void setPriceAlert(PriceAlert priceAlert) {
		this.priceAlert = priceAlert;
	}

}
