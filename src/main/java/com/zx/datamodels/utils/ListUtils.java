/*
 * Parses numeric strings into Longs; null or empty input gives a new empty list, and a non-numeric
 * entry throws NumberFormatException.
 */
package com.zx.datamodels.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
	public final static List<Long> convertToLongList(List<String> ids) {
		List<Long> resultList;
		if (ids == null || ids.isEmpty()) {
			resultList = new ArrayList<Long>();
		} else {
			resultList = new ArrayList<Long>();
			for (String id : ids) {
				resultList.add(Long.valueOf(id));
			}
		}
		return resultList;
	}
}
