/*
 * Int response codes: 0 success, 1 generic error, 2 not logged in, 10–12 user states, 20–21
 * content states, 30 wrong verify code.
 */
package com.zx.datamodels.common.constants;

public class ResponseCodeDef {
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int NOT_LOGIN = 2;
	public static final int USER_ALREADY_EXIST = 11;
	public static final int USER_NOT_EXISTS = 10;
	public static final int USER_NOT_PERMITTED = 12;
	public static final int REQUEST_CONTENT_NOT_EXIST = 20;
	public static final int CONTENT_ALREADY_EXIST = 21;
	public static final int VERIFY_CODE_WRONG = 30;

}
