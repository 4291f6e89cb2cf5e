/*
 * Table name and its Chinese description, kept as login-log type constants.
 */
package com.zx.datamodels.user.constants;

/**
 * @ClassName: UserLogTypeDef
 * @Description: 用户登录日志类型
 * 
 */
public class UserLogTypeDef {
	public static final String USER_LOGIN_LOG = "userTable";
	public static final String USER_LOGIN_LOG_DESC = "用户表";
}
