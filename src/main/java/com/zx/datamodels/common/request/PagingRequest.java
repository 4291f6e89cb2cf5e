/*
 * Base paging request holding a zero-based page number, ordering choices and a start position,
 * plus a factory that turns it into a Query with a fixed page size.
 */
package com.zx.datamodels.common.request;

import com.zx.datamodels.common.query.Query;

public class PagingRequest extends Request {

	private static final long serialVersionUID = 1870460901186447645L;
	/**
	 * Rows per page; newQuery uses it both as the limit and as the offset step.
	 */
	public static final int PAGE_SIZE = 20;
	public static final int ORDER_ASC = 0;
	public static final int ORDER_DESC = 1;

	private int page;
	private int orderBy;
	private int orderDir;
	private String startPos;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getStartPos() {
		return startPos;
	}

	public void setStartPos(String startPos) {
		this.startPos = startPos;
	}
	
	/**
	 * 通过PagingRequest生成Query对象
	 *
	 * @param request
	 * @return Query  查询对象
	 */
	public static Query newQuery(PagingRequest request) {
		
		// Only the page and the user id reach the Query; orderBy, orderDir and startPos are not
		// copied. Page 2 gives offset 2 * 20 = 40 with limit 20, and page 0 starts at offset 0.
		Query query = new Query();
		query.setLimit(PAGE_SIZE);
		query.setOffset(request.getPage() * PAGE_SIZE);
		query.setUserId(request.getUserId());
		
		return query;
	}

	public int getOrderDir() {
		return orderDir;
	}

	public void setOrderDir(int orderDir) {
		this.orderDir = orderDir;
	}

	public int getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}
}
