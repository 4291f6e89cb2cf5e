/*
 * Both window values are 0 until set; offset 20 with limit 10 names the ten rows after the first
 * twenty. Subclasses add their filters on top.
 */
package com.zx.datamodels.common.query;

import java.io.Serializable;

/**
 * Base of query objects: the row window (offset, limit) of a paged lookup.
 */
public class BaseQuery implements Serializable {

	private static final long serialVersionUID = -6070924566306436711L;
	private int offset;
	private int limit;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
