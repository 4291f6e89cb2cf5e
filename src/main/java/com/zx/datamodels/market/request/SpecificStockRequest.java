/*
 * Request naming a list of stocks; setStocks stores the given list reference and getStocks hands
 * back that same list, which may be null.
 */
package com.zx.datamodels.market.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.market.bean.entity.SimpleStock;

import java.util.List;

public class SpecificStockRequest extends Request {

    private static final long serialVersionUID = -3966408753944669220L;
	
    private List<SimpleStock> stocks;

	public List<SimpleStock> getStocks() {
		return stocks;
	}

	public void setStocks(List<SimpleStock> stocks) {
		this.stocks = stocks;
	}


}
