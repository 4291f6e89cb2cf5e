/*
 * Plain holder of a first row index and a row count, both null until set; unlike the beans, it is
 * not Serializable.
 */
package com.zx.datamodels.web;

/**
 * Paging window of a table request: first row index and number of rows.
 */
public class STPagination {
	private Integer start;
	private Integer number;

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}
}
