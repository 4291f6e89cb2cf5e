/*
 * Request carrying a list of string identifiers, with a check that the list is present and a
 * helper that parses the entries into longs.
 */
package com.zx.datamodels.common.request;

import java.util.ArrayList;
import java.util.List;

public class IDsRequest extends Request {

	private static final long serialVersionUID = 7459339629607920193L;
	
	/**
	 * id集合
	 */
	private List<String> ids;

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	@Override
	public String validate() {
		
		// A null or empty list yields the error message; a null return means the check passed.
		if (ids == null || ids.size() == 0) {
			return "对不起，您请求的参数有错误";
		}
		return null;
	}
	
	/**
	 * ids转化为long类型集合
	 *
	 * @return List Long 集合
	 */
	public List<Long> asLongIds() {
		
		// Null ids give null rather than an empty list. Each entry goes through Long.valueOf, so
		// ["3", "17"] gives [3, 17], and a non-numeric or null entry throws NumberFormatException.
		List<Long> longIds = new ArrayList<>();
		
		if (ids == null) {
			longIds = null;
		} else {
			
			for (String id : ids) {
				longIds.add(Long.valueOf(id));
			}
		}
		return longIds;
	}

}
