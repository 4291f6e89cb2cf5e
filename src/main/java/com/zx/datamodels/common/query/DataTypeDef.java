/*
 * Integer codes naming three kinds of value: number, string and date.
 */
package com.zx.datamodels.common.query;

public class DataTypeDef {
	
	public final static int NUMBER = 1;
	
	public final static int STRING = 2;
	
	public final static int DATE = 3;

}
