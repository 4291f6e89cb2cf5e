/*
 * Holds a table request's sort, pagination and search settings as plain bean properties shaped
 * like the object in the class comment; nothing is validated or defaulted, so unset parts stay
 * null.
 */
package com.zx.datamodels.web;

import java.util.Map;

/**
 * 状态类，对象<br/>
 * {<br/>
 *   	sort:{<br/>
 *   		col_1_name:value<br/>
 *   	},<br/>
 *   	pagination:{<br/>
 *   		start:startnum,<br/>
 *   		number:sum<br/>
 *		},<br/>
 *   	search:{<br/>
 *   		predicateObject:{col_4_name:value,col_5_name:value}<br/>
 *   	}<br/>
 * }<br/>
 */
public class TableState {
	
	private STPagination pagination;	//分页，按对象解析
	/**
	 * The outer key names a search section, such as predicateObject, and its inner map pairs
	 * column names with filter values.
	 */
	private Map<String, Map<String, String>> search;	//查询，按对象解析
	/**
	 * Maps each column name to its sort value.
	 */
	private Map<String, String> sort;	//排序，按对象解析

	public STPagination getPagination() {
		return pagination;
	}

	public void setPagination(STPagination pagination) {
		this.pagination = pagination;
	}

	public Map<String, Map<String, String>> getSearch() {
		return search;
	}

	public void setSearch(Map<String, Map<String, String>> search) {
		this.search = search;
	}

	public Map<String, String> getSort() {
		return sort;
	}

	public void setSort(Map<String, String> sort) {
		this.sort = sort;
	}

}
