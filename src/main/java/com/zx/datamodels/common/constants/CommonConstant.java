/*
 * Web-layer model attribute and request parameter names, plus a frontend page size of ten.
 */
package com.zx.datamodels.common.constants;

public class CommonConstant {
	public static final String MODEL_ATTRIBUTE = "request";
	public static final String REQUEST_ATTRIBUTE = "param";
	/**
	 * Holds the same text as REQUEST_ATTRIBUTE, so both names map to one key.
	 */
	public static final String REQUEST_PARAM = "param";
	public static final int WEB_FRONTEND_PAGE_SIZE = 10;
}
