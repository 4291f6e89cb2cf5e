/*
 * Two plain String fields with no checks; pwd is held exactly as given and is not hashed here.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.Request;

/**
 * Login with a phone number (or account number) and password.
 */
public class PhoneLoginRequest extends Request {

	private static final long serialVersionUID = -3026239342489546536L;
	private String phone;
	private String pwd;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
