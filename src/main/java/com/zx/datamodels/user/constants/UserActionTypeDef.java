/*
 * Int codes 1 to 7 for user actions, with a Chinese label lookup.
 */
package com.zx.datamodels.user.constants;

public class UserActionTypeDef {
	public static final int PUSH = 1;
	public static final int AT = 2;
	public static final int LIKE = 3;
	public static final int COLLECT = 4;
	public static final int FOLLOW = 5;
	public static final int REPLY = 6;
	public static final int BAN_USER_7_DAYS = 7; //禁言7日
	
	/**
	 * Only LIKE and BAN_USER_7_DAYS have labels; every other code, known or not, returns null.
	 */
	public static final String getStringDesc(int type){
		switch(type){
		case LIKE:return "赞";
		case BAN_USER_7_DAYS:return "7日禁言";
		}
		return null;
	}
}
