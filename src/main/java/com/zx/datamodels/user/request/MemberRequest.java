/*
 * Extends IDRequest, whose id field names the member, and adds the id of the group; groupId is
 * boxed and stays null until set.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.IDRequest;

/**
 * Names one member (user id in idText) of group groupId.
 */
public class MemberRequest extends IDRequest {

	private static final long serialVersionUID = -3696924657747961324L;
	private Long groupId;

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
}
