/*
 * Integer codes for kinds of market list: common 1, elective 2, search 4.
 */
package com.velnorel.youbiquan.ui.market.utils;

/**
 * 行情列表的类型
 * 普通  1
 * 自选  2
 * 搜索  4
 */
public interface CollectionListType {
    
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_ELECTIVE = 2;
    public static final int TYPE_SEARCH = 4;
}
