/*
 * Constant-only holder pairing integer market ids with HTTP quote endpoint strings; nothing here
 * computes or fetches anything.
 */
package com.zx.datamodels.market.constants;

public class MarketDef {

	public static final  int     MARKET_HT   = 15;
	public static final  int     MARKET_SHYBK   = 6;
	
	public static final  int     MARKET_JIANSU   = 3;
	
	public static final String  MARKET_HT_URL  = "http://203.0.113.10:8090/hq/display_hq.htm";
	public static final String  MARKET_SHYBK_URL  = "http://ta.shscce.com:8080/front/hq/delay_hq.json?indexCodes=600001";
	/**
	 * The string ends in an open "_=" query parameter, with nothing after the equals sign.
	 */
	public static final String  MARKET_JIANGSU_URL  = "http://203.0.113.20:10700/tradeweb/hq/getHqV_lbData3.jsp?_=";
	
}
