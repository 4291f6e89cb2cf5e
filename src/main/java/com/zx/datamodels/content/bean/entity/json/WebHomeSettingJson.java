/*
 * Wraps a list of WebHomeSetting items in one serializable holder, storing and returning the same
 * list reference without copying it.
 */
package com.zx.datamodels.content.bean.entity.json;

import java.io.Serializable;
import java.util.List;

public class WebHomeSettingJson implements Serializable {
	private static final long serialVersionUID = -4251436153516237884L;
	
	private List<WebHomeSetting> settingList;

	public List<WebHomeSetting> getSettingList() {
		return settingList;
	}

	public void setSettingList(List<WebHomeSetting> settingList) {
		this.settingList = settingList;
	}
}
