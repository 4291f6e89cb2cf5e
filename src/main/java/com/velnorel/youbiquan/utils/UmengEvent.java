/*
 * Holds the event ID strings sent to Umeng analytics through MobclickAgent. Changing a constant's
 * value changes the ID the service receives. Three helpers report an event with no label, with a
 * label, or with a label and a parameter joined into one label. Every helper does nothing when the
 * context is null, so callers need no null check of their own.
 */
package com.velnorel.youbiquan.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Description:统计事件
 */
public class UmengEvent {

	/**
	 * 主界面/订阅页面tab点击
	 * Label：名称
	 */
	public static final String CLICK_MAIN_TAB_210 = "click_main_tab_210";
	
	/**
	 * 启动页广告展示
	 */
	public static final String SHOW_STARTPAGE_AD_210 = "show_startpage_ad_210";
	
	/**
	 * 启动页广告点击
	 */
	public static final String CLICK_STARTPAGE_AD_210 = "click_startpage_ad_210";
	
	/**
	 * 启动页广告跳过
	 */
	public static final String SKIP_STARTPAGE_AD_210 = "skip_startpage_ad_210";
	
	/**
	 * 订阅页广告点击
	 */
	public static final String CLICK_BANNER_210 = "click_banner_210";
	
	/**
	 * 主页面使用操盘手/添加订阅进入圈公告页面：showNotice
	 */
	public static final String CLICK_MAIN_GROUP_210 = "click_main_group_210";
	
	/**
	 * 首页抽屉菜单点击：私聊，点赞，评论等
	 * Label: 首页
	 */
	public static final String CLICK_MAIN_DASHBOARD_MENU_210 = "click_main_dashboard_menu_210";
	
	/**
	 * 首页编辑行情入口 
	 */
	public static final String CLICK_EDIT_MARKET_210 = "click_edit_market_210";
	
	/**
	 * 首页加载更多操盘手订阅点击 
	 */
	public static final String CLICK_MAIN_MORE_GROUP_BTN_210 = "click_main_more_group_btn_210";
	
	/**
	 * 首页加载更多托管订阅点击 
	 */
	public static final String CLICK_MAIN_MORE_TRUSTEESHIP_BTN_220 = "click_main_more_trusteeship_btn_220";
	
	/**
	 * 首页加载更多博客订阅点击 
	 */
	public static final String CLICK_MAIN_MORE_BLOG_BTN_211 = "click_main_more_blog_btn_211";
	
	/**
	 * 个人中心-编辑签名
	 */
	public static final String CLICK_PROFILES_EDIT_SIGNTURE_210 = "click_main_profiles_edit_signture_210";
	
	/**
	 * 个人中心-编辑简介
	 */
	public static final String CLICK_PROFILES_EDIT_INTRODUCE_220 = "click_main_profiles_edit_introduce_220";
	
	/**
	 * 个人信息-编辑标签
	 */
	public static final String CLICK_PROFILES_EDIT_TAGS_210 = "click_profiles_edit_tags_210";
	
	/**
	 * 搜索界面用户搜索按钮 
	 */
	public static final String CLICK_SEARCH_USER_BTN_210 = "click_search_user_btn_210";
	
	/**
	 * 搜索界面股票搜索按钮 
	 */
	public static final String CLICK_SEARCH_STOCK_BTN_210 = "click_search_stock_btn_210";
	
	/**
	 * 搜索界面操盘手搜索按钮 
	 */
	public static final String CLICK_SEARCH_GROUP_BTN_210 = "click_search_group_btn_210";
	
	/**
	 * 搜索界面圈成员搜索按钮 
	 */
	public static final String CLICK_SEARCH_GROUP_MEMBER_BTN_210 = "click_search_group_member_btn_210";
	
	/**
	 * 圈公告详情界面，点击分享按钮
	 */
	public static final String SHARE_NOTICE_210 = "share_notice_210";
	
	/**
	 * 圈公告详情页浏览
	 */
	public static final String DETAIL_NOTICE_210 = "detail_notice_210";
	
	/**
	 * 首页推荐话题按钮点击，招聘/其它
	 */
	public static final String CLICK_CHOICENESS_TOPIC_210 = "click_choiceness_topic_210";
	
	/**
	 * 猜你喜欢分享按钮点击，招聘/其它
	 */
	public static final String SHARE_TOPIC_210 = "share_topic_210";
	
	/**
	 * 猜你喜欢浏览，招聘/其它
	 */
	public static final String DETAIL_TOPIC_210 = "detail_topic_210";
	
	/**
	 * 动态过滤操盘手及筛选条件变更
	 */
	public static final String CLICK_FEED_FILTER_CONDITION_210 = "click_feed_filter_condition_210";

	/**
	 * 动态点击切换，Key=动态类型：true动态；false动态EX
	 */
	public static final String CLICK_TOPIC_SWITCH_220 = "click_topic_switch_220";

	/**
	 * 托管资讯点击次数
	 */
	public static final String CLICK_TRUSTEESHIP_FEED_220 = "click_trusteeship_feed_220";
	
	/**
	 * 上报事件
	 */
	public static void reportEvent(Context context, String eventId) {
		// A null context skips the report silently instead of throwing.
		if (context != null) {
			// eventId is sent as given, with no check against the constants above.
			MobclickAgent.onEvent(context, eventId);
		}
	}
	
	/**
	 * 上报事件-Label
	 */
	public static void reportEventWithLabel(Context context, String eventId, String label) {
		// Same null-context rule as the unlabelled report.
		if (context != null) {
			// The label goes out as the event's single label string, unchanged.
			MobclickAgent.onEvent(context, eventId, label);
		}
	}
	
	/**
	 * 上报事件-Label:param
	 */
	public static void reportEventWithLabel(Context context, String eventId, String label, String param) {
		// Same null-context rule as the other reports.
		if (context != null) {
			// The label and parameter are joined with a colon, so label 首页 with param 私聊 is sent
			// as 首页:私聊. A null part becomes the text null through string concatenation.
			MobclickAgent.onEvent(context, eventId, label + ":" + param);
		}
	}
	
	
}
