/*
 * Adds one int type filter to PagingRequest's page fields; it is 0 unless set.
 */
package com.zx.datamodels.common.request;

/**
 * Paging request filtered by a type code.
 */
public class TypePagingRequest extends PagingRequest {

	private static final long serialVersionUID = -5310429513725470613L;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
