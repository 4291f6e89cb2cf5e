package com.zx.datamodels.cms.bean.dict;

/**
 * 分类类型
 */
public class CategoryType
{
    /** 顶部导航栏菜单 */
    public static final int NAV_BAR = 0;

    /** 子顶部导航栏菜单 */
    public static final int SUB_NAV_BAR = 1;

    /** 站点链接 */
    public static final int SITE_LINKS = 2;

    /** 脚部信息菜单.媒体链接 */
    public static final int SITE_MEDIA_LINKS = 11;

    /** 脚部信息菜单.市场链接 */
    public static final int SITE_MARKET_LINKS = 12;

    /** 单个媒体支持列表 */
    public static final int MEDIA_LIST = 13;
}
