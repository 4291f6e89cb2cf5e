/*
 * Maps sort-column keys for market lists to integer indexes and back, through one private array
 * whose order fixes each index.
 */
package com.zx.datamodels.market.constants;

import com.zx.datamodels.utils.StringUtils;

public class MarketOrderByDef {
	
	
	public static final String MARKET_POSITION  = "position";
	public static final String MARKET_ZCJJE  = "marketzcjje";    
	public static final String MARKET_ZSHZ   = "marketzshz";
	public static final String MARKET_ZDF   = "marketzdf";
	
	private static final String[] ORDERBY_COLUMNS = new String[] {MARKET_POSITION, MARKET_ZCJJE, MARKET_ZSHZ, MARKET_ZDF };
	
	/**
	 * Exact, case-sensitive match; empty or unknown keys fall back to 0, so "marketzdf" gives 3
	 * but "MarketZdf" gives 0, the same as "position".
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
	 * Indexes outside 0..3, such as ORDER_BY(4), return null rather than throwing.
	 */
	public static final String ORDER_BY(int i) {
		if (i < 0 || i > (ORDERBY_COLUMNS.length - 1)) {
			return null;
		}
		return ORDERBY_COLUMNS[i];
	}

}
