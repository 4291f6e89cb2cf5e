/*
 * count is protected so subclasses can set it directly, and a long so totals beyond the int range
 * still fit; it is 0 until set.
 */
package com.zx.datamodels.content.query;

import java.io.Serializable;

/**
 * Base of paged query results: the total row count beside the page the subclass holds.
 */
public class BaseQueryResult implements Serializable {

	private static final long serialVersionUID = 8411562939504815412L;
	protected long count;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
