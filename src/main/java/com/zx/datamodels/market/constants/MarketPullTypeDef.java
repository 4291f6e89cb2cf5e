/*
 * The three codes are consecutive ints from 0, so PULL_ALL is also the int default.
 */
package com.zx.datamodels.market.constants;

/**
 * 行情查询的拉取类型
 */
public class MarketPullTypeDef {
	public static final int PULL_ALL = 0;	//拉取所有行情
	public static final int PULL_MINE = 1;	//拉取我的行情
	public static final int PULL_POPULAR = 2;	//拉取热门行情
}
