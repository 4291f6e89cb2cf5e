package com.zx.datamodels.user.constants;

/**
 * 用户积分操作类型
 *
 */
public class CreditTypeDef {
	/**
	 * 注册
	 */
	public static final String REGISTER = "register";
	/**
	 * 每日登录
	 */
	public static final String DAILY_LOGIN = "daylogin";
	/**
	 * 发表
	 */
	public static final String POST_FEED = "postfeed";
	/**
	 * 转发
	 */
	public static final String REPLY_FEED = "repostfeed";
	/**
	 * 赞或评论文章
	 */
	public static final String PRAISE_COMMENT = "phraseorcommentfeed";
	/**
	 * 删除动态（自己发的）
	 */
	public static final String DELETE_FEED = "deletefeed";
	/**
	 * 邀请好友
	 */
	public static final String INVITE_FRIEND = "invitefriend";
	/**
	 * 分享动态
	 */
	public static final String SHARE_FEED = "sharefeed";
	/**
	 * 删除评论(自己发的)
	 */
	public static final String DELETE_COMMENT = "delcomment";
}
