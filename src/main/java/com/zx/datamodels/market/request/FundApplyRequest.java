/*
 * Inherits the verification-code fields from VCodeCheckRequest and adds the applicant's name and
 * the fund being applied for.
 */
package com.zx.datamodels.market.request;

import com.zx.datamodels.user.request.VCodeCheckRequest;

/**
 * Applies for a fund: phone in idText with its verification code, and the applicant's name.
 */
public class FundApplyRequest extends VCodeCheckRequest {

	private static final long serialVersionUID = -2710643736215022197L;
	private String userName;
	/**
	 * A boxed Long, so an unset fund id reaches the receiver as null.
	 */
	private Long fundId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getFundId() {
		return fundId;
	}

	public void setFundId(Long fundId) {
		this.fundId = fundId;
	}
}
