/*
 * Adds an int type to IDRequest's id; the field reads 0 when the caller leaves it out.
 */
package com.zx.datamodels.common.request;

/**
 * Request that carries a type code besides a single id as text.
 */
public class TypeIDRequest extends IDRequest {

	private static final long serialVersionUID = 2861726306815216834L;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
