/*
 * Property keys for the hot-topic and hot-user-group maximums, each paired with a default of five.
 */
package com.zx.datamodels.common.constants;

public class SystemPropConstant {
	public static final String HOT_TOPIC_MAX_KEY = "HOT_TOPIC_MAX";
	public static final int HOT_TOPIC_MAX_VALUE = 5;
	public static final String HOT_USER_GROUP_MAX_KEY = "HOT_USER_GROUP_MAX";
	public static final int HOT_USER_GROUP_MAX_VALUE = 5;

}
