package com.zx.datamodels.template.constants;

/**
 * Publication states for a category, each with a Chinese display name and a value that is the
 * lowercase constant name, e.g. PUBLISH gives "publish".
 */
public enum CategoryStatus {

	DRAFT("草稿", "draft"), PUBLISH("公开", "publish"), CLOSED("非公开", "closed"), DELETED("已删除", "deleted");

	private String name;
	private String value;

	CategoryStatus(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
