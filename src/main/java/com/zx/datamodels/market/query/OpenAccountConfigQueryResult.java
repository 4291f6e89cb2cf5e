/*
 * Query result carrying a list of open-account user configs together with the count field
 * inherited from BaseQueryResult.
 */
package com.zx.datamodels.market.query;

import com.zx.datamodels.content.query.BaseQueryResult;
import com.zx.datamodels.market.bean.entity.OpenAccountUserConfig;

import java.io.Serializable;
import java.util.List;

/***
 * 开户配置查询返回数据
 */

public class OpenAccountConfigQueryResult extends BaseQueryResult implements Serializable {

	
    private static final long serialVersionUID = 3117423973500791438L;
    private List<OpenAccountUserConfig> openAccountConfigs;
	
	
	/**
	 * count is taken as given, not from the list size, so a 20-item page can report a count of
	 * 135; the list reference is stored, not copied.
	 */
	public OpenAccountConfigQueryResult(long count,List<OpenAccountUserConfig> openAccountConfigs) {
		this.count = count;
		this.openAccountConfigs = openAccountConfigs;
	}

	public List<OpenAccountUserConfig> getOpenAccountConfigs() {
		return openAccountConfigs;
	}

	public void setOpenAccountConfigs(List<OpenAccountUserConfig> openAccountConfigs) {
		this.openAccountConfigs = openAccountConfigs;
	}


}
