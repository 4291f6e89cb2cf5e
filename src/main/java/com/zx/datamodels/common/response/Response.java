/*
 * Plain serializable answer whose code starts at the success value, so a new Response reports
 * success until setCode changes it.
 */
package com.zx.datamodels.common.response;

import com.zx.datamodels.common.constants.ResponseCodeDef;

import java.io.Serializable;

/**
 * Base of every answer: a code from ResponseCodeDef (0 is success), a message for the user, and
 * the sign the client sends back with its next request.
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 3541209485112371460L;

	private int code = ResponseCodeDef.SUCCESS;

	private String msg;

	private String sign;

	public boolean success() {
		// Compares with that same constant, so any other code, positive or negative, counts as a
		// failure.
		return code == ResponseCodeDef.SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
