/*
 * A name and value pair of strings stored as given; nothing here parses the value, so a number or
 * a flag arrives as text.
 */
package com.zx.datamodels.content.bean.entity.json;

import java.io.Serializable;

/**
 * One named setting of the web home page, held in WebHomeSettingJson.
 */
public class WebHomeSetting implements Serializable {

	private static final long serialVersionUID = 7030950745733514396L;
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
