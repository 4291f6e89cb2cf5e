package com.velnorel.youbiquan.ui.group.utils;

/**
 * 搜索群 群类型interface
 * 
 */
public interface GroupListType {
	/**
	 * Used for the ordinary circle list.
	 */
	public static final int TYPE_COMMON = 1; // 圈子列表
	public static final int TYPE_SEARCH = 2; // 搜索群列表

}
