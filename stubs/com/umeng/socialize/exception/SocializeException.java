// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.exception;

/**
 * A failed social request, with its error code.
 */
public class SocializeException extends Exception {
	private final int mErrorCode;

	public SocializeException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
