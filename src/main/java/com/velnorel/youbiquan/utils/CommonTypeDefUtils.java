/*
 * Static insertion-ordered code-to-label maps for report reasons and silence options, so iteration
 * yields them in the order they were put.
 */
package com.velnorel.youbiquan.utils;

import java.util.LinkedHashMap;

/**
 * 通用的类型定义
 */
public class CommonTypeDefUtils
{
	public static LinkedHashMap<Integer, String> reportMap = new LinkedHashMap<Integer, String>();
	
	static
	{
		reportMap.put(1, "广告骚扰");
		reportMap.put(2, "不文明用语");
		reportMap.put(3, "色情不雅");
		reportMap.put(4, "违反法律法规");
		// Code 0 is put last, so "other" comes at the end when iterating.
		reportMap.put(0, "其他");
	};
	
	public static LinkedHashMap<Integer, String> silenceMap = new LinkedHashMap<Integer, String>();

	static
	{
		silenceMap.put(0, "永久禁言");
		silenceMap.put(1, "禁言7天");
		silenceMap.put(2, "永久禁言并删除所有动态");
		silenceMap.put(3, "禁言7天并删除所有动态");
	};
}
