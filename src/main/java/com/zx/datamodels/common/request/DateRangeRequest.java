/*
 * Adds two optional bounds to the id inherited from IDRequest; as boxed Longs they can be left
 * out, while a value of 0 still counts as a set time.
 */
package com.zx.datamodels.common.request;

/**
 * Request for one id within a time range; times are epoch milliseconds and null when not sent.
 */
public class DateRangeRequest extends IDRequest {

	private static final long serialVersionUID = -1480275620958113384L;
	private Long startTime;
	private Long endTime;

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
}
