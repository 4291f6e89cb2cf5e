package com.zx.datamodels.cms.bean.dict;

/**
 * 菜单类型
 */
public class MenuType
{
    /** 菜单项，没有子菜单 */
    private static final int DROP_MENU_ITEM = 0;

    /** 菜单，包含子菜单 */
    private static final int DROP_DOWN_MENU = 0;

    /** 后台管理（系统）菜单 */
    public static final int ADMIN_MENU = 1;

    /** 应用中心（用户端）菜单 */
    public static final int USER_APP = 10;

    /** 门户网站浏览器（用户端）菜单 */
    public static final int USER_BROWSER = 5;
}
