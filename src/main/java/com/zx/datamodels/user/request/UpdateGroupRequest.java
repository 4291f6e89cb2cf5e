/*
 * Plain holder. groupId is kept apart from the usergroup's own usergroupid, and nothing here makes
 * the two agree or says which one the receiver uses.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.user.bean.entity.Usergroup;

import java.util.List;

/**
 * Changes a group: its profile in usergroup, or the users in members to invite.
 */
public class UpdateGroupRequest extends Request {

	private static final long serialVersionUID = -3521289658049934810L;
	private Long groupId;
	private Usergroup usergroup;
	private List<Long> members;

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Usergroup getUsergroup() {
		return usergroup;
	}

	public void setUsergroup(Usergroup usergroup) {
		this.usergroup = usergroup;
	}

	public List<Long> getMembers() {
		return members;
	}

	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show through.
	 */
	public void setMembers(List<Long> members) {
		this.members = members;
	}
}
