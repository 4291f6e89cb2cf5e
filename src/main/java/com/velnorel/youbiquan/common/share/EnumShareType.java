/*
 * Kinds of shared content, each carrying the numeric code sent for it.
 */
package com.velnorel.youbiquan.common.share;

/**
 * What is being shared, with the type code the credit/share request reports.
 */
public enum EnumShareType {
	SHARE_TYPE_APP(1);

	private final int value;

	EnumShareType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
