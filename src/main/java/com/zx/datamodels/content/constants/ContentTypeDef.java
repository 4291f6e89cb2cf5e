/*
 * Integer codes that tag kinds of content, such as stock, notice, blog, fund, group, user, topic,
 * feed, comment or chat. The nineteen values are spaced out and not contiguous but are all
 * distinct, so a new kind needs a value checked against every existing one.
 */
package com.zx.datamodels.content.constants;

/**
 * 内容类型
 * 
 */
public class ContentTypeDef {

	public static final int H5 = 10;
	public static final int STOCK = 1;
	public static final int NOTICE = 2;
	public static final int BLOG = 4;
	public static final int FUND = 20;
	public static final int GROUP = 30;
	public static final int USER = 40;
	public static final int MY_STOCK = 50;
	public static final int SUBSCRIPTION_ALERT = 60;
	public static final int TRUSTEESHIP = 70;
	public static final int SUBSCRIBE_CALENDAR = 80;
	public static final int TOPIC = 90;
	public static final int FEED = 99;
	public static final int COMMENT = 991;

	/**
	 * 商品现货
	 */
	public static final int SPOT_GOODS = 100;
	/**
	 * 问股
	 */
	public static final int QUESTION = 110;
	/**
	 * 用户频道
	 */
	public static final int USER_TOPIC = 120;
	/**
	 * 聊天
	 */
	public static final int CHAT = 130;
	/**
	 * 百科
	 */
	public static final int BAIKE = 140;

}
