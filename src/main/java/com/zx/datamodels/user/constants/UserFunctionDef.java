/*
 * User role codes kept as String constants, so they compare by text rather than numeric value.
 */
package com.zx.datamodels.user.constants;

public class UserFunctionDef {
	public static final String PUBLISH_LIMITED_USER = "100"; // 限制发帖
	public static final String NORMAL_USER = "1000"; // 普通用户
	public static final String ADMIN_USER = "1001"; // 管理员
	public static final String USER_JJS ="1010"; //交易所用户(服务端用户)
}
