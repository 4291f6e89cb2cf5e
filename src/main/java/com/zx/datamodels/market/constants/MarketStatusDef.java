/*
 * Display strings for a market's open or closed trading state.
 */
package com.zx.datamodels.market.constants;

public class MarketStatusDef {
	
	public final static String  OPEN         =  "开盘中";
	public final static String	CLOSED       =  "已收盘";
}
