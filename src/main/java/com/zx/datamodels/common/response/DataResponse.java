/*
 * Generic response that wraps a payload of type T together with paging metadata: whether the list
 * has ended, the position for the next page, the total count and the page size, plus flags for
 * auto refresh and search matching. The fields are independent; nothing here derives one from
 * another.
 */
package com.zx.datamodels.common.response;

/**
 * 数据response
 *
 * @param <T> 数据类型
 */
public class DataResponse<T> extends Response {

	private static final long serialVersionUID = 4056554936549913843L;
	
	/**
	 * 数据
	 */
	private T data;

	/**
	 * 是否最后一页
	 */
	private boolean ended = false;
	
	/**
	 * 是否自动刷新
	 */
	private boolean autoRefresh = false;

	/**
	 * 下一页位置
	 */
	private String startPos;

	/**
	 * 总记录数
	 */
	private Integer totalCount;

	/**
	 * 是否匹配查询条件
	 */
	private boolean matchSearching;

	/**
	 * 每页数量
	 */
	private Integer pageSize;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public String getStartPos() {
		return startPos;
	}

	public void setStartPos(String startPos) {
		this.startPos = startPos;
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	/**
	 * Integer rather than int, so null means no total was supplied; the same holds for pageSize.
	 */
	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isMatchSearching() {
		return matchSearching;
	}

	public void setMatchSearching(boolean matchSearching) {
		this.matchSearching = matchSearching;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

}
