/*
 * Query filter that adds an optional exchange id to the fields inherited from BaseQuery; null
 * leaves it unset.
 */
package com.zx.datamodels.content.query;

import com.zx.datamodels.common.query.BaseQuery;

public class OpenAccountExConfigQuery extends BaseQuery {
	private Integer exchangeId;

	public Integer getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(Integer exchangeId) {
		this.exchangeId = exchangeId;
	}
}
