package com.zx.datamodels.content.constants;

/**
 * 申购条目状态
 * 
 */
public class TermItemStatus {
	/**
	 * 标的物交割列表的申购条目锁定状态。
	 */
	public static final String LOCK = "lock";
}
