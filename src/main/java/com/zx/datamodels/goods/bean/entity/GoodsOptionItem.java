/*
 * Two plain strings kept as given; nothing here looks the key up or formats the label, so both
 * reach the caller unchanged.
 */
package com.zx.datamodels.goods.bean.entity;

import java.io.Serializable;

/**
 * One attribute a goods category shows: the GoodsMeta field name and its display label.
 */
public class GoodsOptionItem implements Serializable {

	private static final long serialVersionUID = 2404718432390128565L;
	private String key;
	private String label;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
