/*
 * Maps stock-list sort keys to integer indexes and back, using the array order rather than the
 * declaration order.
 */
package com.zx.datamodels.market.constants;

import com.zx.datamodels.utils.StringUtils;

public class StockOrderByDef {
	
	public static final String STOCKCODE  = "stockCode";
	public static final String STOCKZXJ  = "stockzxj";    
	public static final String STOCKZDF  = "stockZdf";    
	public static final String TOTALVALUE   = "stock_total_price";
	
	/**
	 * Indexes follow this order: TOTALVALUE is 2 and STOCKZDF is 3, unlike the order they are
	 * declared in.
	 */
	private static final String[] ORDERBY_COLUMNS = new String[] {STOCKCODE, STOCKZXJ,TOTALVALUE,STOCKZDF };
	
	/**
	 * Case-sensitive; empty or unmatched keys return 0, the STOCKCODE index, so "stockzdf" yields
	 * 0 while "stockZdf" yields 3.
	 */
	public static final int ORDER_INDEX_OF(String strOrderBy) {
		if (StringUtils.isEmpty(strOrderBy)) {
			return 0;
		}
		for (int i = 0; i < ORDERBY_COLUMNS.length; i++) {
			if ((strOrderBy.equals(ORDERBY_COLUMNS[i]))) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Indexes outside 0..3 give null instead of an exception.
	 */
	public static final String ORDER_BY(int i) {
		if (i < 0 || i > (ORDERBY_COLUMNS.length - 1)) {
			return null;
		}
		return ORDERBY_COLUMNS[i];
	}

}
