/*
 * Notice type codes, with getTypeDesc turning a code into its display label.
 */
package com.zx.datamodels.content.constants;

public class NoticeTypeDef {
	/**
	 * 公共公告
	 */
	public static final int PUBLIC_NOTICE = 1;
	
	public static final int SUBSCRIBE_NOTICE = 2;// 申购公告
	public static final int TRUSTEESHIP_NOTICE = 3;// 托管公告
	public static final int OTHER_NOTICE=4;
	
	/**
	 * Only codes 2 and 3 get their own labels; 1, 4 and any unknown code, for example 0, fall to
	 * the news label.
	 */
	public static String getTypeDesc(int type) {
		String strtTypeDesc = "";
		if (type == SUBSCRIBE_NOTICE) {
			strtTypeDesc = "申购公告";
		} else if (type == TRUSTEESHIP_NOTICE) {
			strtTypeDesc = "托管公告";
		} else {
			strtTypeDesc = "新闻公告";
		}
		return strtTypeDesc;
	}
}
