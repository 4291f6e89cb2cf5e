/*
 * Holds agreement type codes and format templates for web pages. Pass the templates to
 * String.format: a number for %d, and for the two stock chart templates a string for %s as well.
 */
package com.velnorel.youbiquan.api;

public class UrlConstant {

	/** 协议类型——关于 */
	public static final int TYPE_ABOUT_AGREEMENT = 159;
	/** 协议类型——注册 */
	public static final int TYPE_REGISTER_AGREEMENT = 161;
	/** 协议类型—基金认购协议 */
	public static final int TYPE_FUND_AGREEMENT = 169;
	/** 分时图 */
	public static final String STOCK_URL_MIN = "http://www.app-server.example/frontend/stock/min_line/%d/%s";
	/** 日k线 */
	public static final String STOCK_URL_DAILY = "http://www.app-server.example/frontend/stock/day_line/%d/%s";
	/** 公告跳转页 */
	public static final String NOTICE_URL = "http://www.app-server.example/frontend/notice/pages/%d";
	/** 话题跳转 */
	public static final String TOPIC_URL = "http://www.app-server.example/frontend/blog/pages/%d";
	/** 文章id映射 */
	public static final String STATIC_HTML = "http://www.app-server.example/frontend/static/article/%d";
	/** 基金认购链接 */
	public static final String FUND_URL = "http://www.app-server.example/ybq-web/index.html#/funds/%d";
	/** 新用户申购链接 */
	public static final String NEW_ACCOUNT_URL = "http://www.app-server.example/frontend//open/account/%d/list.html";
}
