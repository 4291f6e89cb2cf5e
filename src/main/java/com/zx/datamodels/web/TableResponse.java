/*
 * Holds one page of table rows with the total page count; the constructor is private, so instances
 * come from the static result factory, while setters can still replace either value later.
 */
package com.zx.datamodels.web;

import java.util.List;

public class TableResponse<T> {
	private List<T> datas;	//所有数据
	private Integer numberOfPages;	//总页数

	private TableResponse(List<T> datas, Integer numberOfPages) {
		this.datas = datas;
		this.numberOfPages = numberOfPages;
	}
	
	/**
	 * Stores both arguments as given, so a null list or page count passes through unchanged.
	 */
	public static <T> TableResponse<T> result(List<T> datas, Integer numberOfPages) {
		return new TableResponse<T>(datas, numberOfPages);
	}
	
	public List<T> getDatas() {
		return datas;
	}
	
	public void setDatas(List<T> datas) {
		this.datas = datas;
	}
	
	public Integer getNumberOfPages() {
		return numberOfPages;
	}
	
	public void setNumberOfPages(Integer numberOfPages) {
		this.numberOfPages = numberOfPages;
	}

}
