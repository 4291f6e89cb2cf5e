package com.zx.datamodels.common.request;

import com.zx.datamodels.utils.StringUtils;

public class SearchRequest extends TypeIDPagingRequest {

	private static final long serialVersionUID = 8947842359370711598L;
	private String searchKey;

	/**
	 * Each single quote is escaped with a backslash in the returned value; the stored key stays as
	 * it was set, so repeated calls give the same result, for example a'b gives a\'b.
	 */
	public String getSearchKey() {
		if (!StringUtils.isEmpty(searchKey)) {
			return searchKey.replace("'", "\\'");
		}
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}
