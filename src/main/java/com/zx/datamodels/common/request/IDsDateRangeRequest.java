/*
 * Adds a list of Long ids to the id and time range of DateRangeRequest; the list is null until set
 * and keeps the order and any duplicates it is given.
 */
package com.zx.datamodels.common.request;

import java.util.List;

/**
 * Time range request for a batch of numeric ids.
 */
public class IDsDateRangeRequest extends DateRangeRequest {

	private static final long serialVersionUID = 3069534794331046276L;
	private List<Long> ids;

	public List<Long> getIds() {
		return ids;
	}

	public void setIds(List<Long> ids) {
		this.ids = ids;
	}
}
