/*
 * Holds a value of any type and an int order that starts at 0; serialising it works only when the
 * held value is itself serializable, since obj is an ordinary field.
 */
package com.zx.datamodels.common.entity;

import java.io.Serializable;

/**
 * A value together with its display order among sibling groups.
 */
public class ObjWithOrder<T> implements Serializable {

	private static final long serialVersionUID = -2384437062394585310L;
	private T obj;
	private int order;

	public T getObj() {
		return obj;
	}

	public void setObj(T obj) {
		this.obj = obj;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
