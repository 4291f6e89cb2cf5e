/*
 * Adds an int type to IDPagingRequest; as a primitive it reads 0 when never set, so 0 cannot be
 * told apart from no type.
 */
package com.zx.datamodels.common.request;

/**
 * Paging request that carries a type code and a single id as text.
 */
public class TypeIDPagingRequest extends IDPagingRequest {

	private static final long serialVersionUID = 4417268043946286351L;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
