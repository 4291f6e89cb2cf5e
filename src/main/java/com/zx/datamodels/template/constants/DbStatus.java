package com.zx.datamodels.template.constants;

/**
 * Record status codes, each with a Chinese display name and a lowercase value string; all value
 * strings are distinct but names are not, since DELETED and DEL share one.
 */
public enum DbStatus {

	DRAFT("草稿", "draft"), OPEN("启用","open"), PUBLISH("公开", "publish"), CLOSED("非公开", "closed"),
    DELETED("已删除", "deleted"), WAIT("未处理", "wait"),
    FINISH("已完成","finish"),DEL("已删除","del");

	private String name;
	private String value;

	private DbStatus(String name, String value) {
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
