/*
 * Request that carries what a new group needs: its name, description and avatar address, plus
 * whether to invite the creator's fans.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.Request;

/**
 * Creates a group; inviteFans asks to invite all the creator's fans.
 */
public class CreateGroupRequest extends Request {

	private static final long serialVersionUID = -3470532647126757975L;
	private String groupName;
	private String groupDesc;
	private String avatarUrl;
	/**
	 * A primitive boolean, so a request that never sets it asks for no invitations.
	 */
	private boolean inviteFans;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public boolean isInviteFans() {
		return inviteFans;
	}

	public void setInviteFans(boolean inviteFans) {
		this.inviteFans = inviteFans;
	}
}
