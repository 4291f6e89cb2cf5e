/*
 * Compare server text with getValue, not name(): GROUP is sent as hot_groups and TOPIC as
 * hot_topics, so the constant names do not match.
 */
package com.zx.datamodels.content.constants;

/**
 * Kinds of home page term (Term.termType), each with the text the server sends for it.
 */
public enum TermItemTypeDef {
	ADVERTISEMENT("advertisement"),
	DASHBOARD("dashboard"),
	GROUP("hot_groups"),
	TOPIC("hot_topics"),
	TRUSTEESHIP("trusteeship");

	private final String value;

	TermItemTypeDef(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
