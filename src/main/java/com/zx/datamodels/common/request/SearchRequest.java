package com.zx.datamodels.common.request;

import com.zx.datamodels.utils.StringUtils;

public class SearchRequest extends TypeIDPagingRequest {

	private static final long serialVersionUID = 8947842359370711598L;
	private String searchKey;

	/**
	 * Each single quote is escaped with a backslash and the escaped value is written back into the
	 * field, so repeated calls escape it again, for example a'b then a\'b then a\\'b.
	 */
	public String getSearchKey() {
		if (!StringUtils.isEmpty(searchKey)) {
			searchKey = searchKey.replace("'", "\\'");
		}
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}
