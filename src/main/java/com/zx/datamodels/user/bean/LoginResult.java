/*
 * Serializable pairing of a session token with its BizUser; AppTestSupport.signIn parses the
 * backend's JSON into this type, then saves the token and the user's rongtoken.
 */
package com.zx.datamodels.user.bean;

import java.io.Serializable;

/**
 * Answer to a login or registration: the session token and the signed-in user.
 */
public class LoginResult implements Serializable {

	private static final long serialVersionUID = -651203574895259915L;
	private String token;
	private BizUser bizUser;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public BizUser getBizUser() {
		return bizUser;
	}

	public void setBizUser(BizUser bizUser) {
		this.bizUser = bizUser;
	}
}
