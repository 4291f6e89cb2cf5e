/*
 * Adds a boxed userId to the row window, so a query with no user keeps null rather than 0.
 */
package com.zx.datamodels.common.query;

/**
 * Paged query made for a user, built by PagingRequest.newQuery.
 */
public class Query extends BaseQuery {

	private static final long serialVersionUID = 1162598151096014939L;
	private Long userId;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
