package com.zx.datamodels.user.constants;

/**
 * Registration sources. 0 means phone and 1 to 3 mean third-party logins.
 */
public class RegisterTypeDef {
	public static final int PHONE = 0;//手机
	public static final int THIRD_PARTY_QQ = 1; //第三方登录 QQ
	public static final int THIRD_PARTY_WECHAT = 2; //第三方登录 微信
	public static final int THIRD_PARTY_WEIBO = 3; //第三方登录 微博
}
