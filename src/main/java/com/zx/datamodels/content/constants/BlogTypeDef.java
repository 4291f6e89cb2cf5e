/*
 * Integer codes 1 to 5 that classify blog entries, from essence sharing through wikis.
 */
package com.zx.datamodels.content.constants;

public class BlogTypeDef {
	
	public static final int ESSENCE_SHARING=1;
	public static final int MARKET_ANALYSIS=2;
	public static final int MARKET_NEWS=3;
	public static final int PUBLISHINGS=4;
	public static final int WIKIS=5;
}
