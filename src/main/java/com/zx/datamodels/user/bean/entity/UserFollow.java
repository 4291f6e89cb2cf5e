/*
 * Serializable follow relationship: ufuser is one user id, followuserId the followed user's id,
 * and followuser an optional full User object, plus a creation date. Nothing keeps followuser and
 * followuserId in step; each setter changes only its own field.
 */
package com.zx.datamodels.user.bean.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户关注关系表
 */
public class UserFollow implements Serializable{

	private static final long serialVersionUID = 3569000815676233872L;
	private Long userfollowId;
	private Long ufuser;
	/**
	 * Can be null even when followuserId is set, since only setFollowuser fills it.
	 */
	private User followuser;
	private Long followuserId;
	private Date createDate;

	public Long getUserfollowId() {
		return userfollowId;
	}
	
	public void setUserfollowId(Long userfollowId) {
		this.userfollowId = userfollowId;
	}

	public Long getUfuser() {
		return ufuser;
	}

	public void setUfuser(Long ufuser) {
		this.ufuser = ufuser;
	}

	public User getFollowuser() {
		return followuser;
	}
	
	public void setFollowuser(User followuser) {
		this.followuser = followuser;
	}
	
	public Date getCreateDate() {
		return createDate;
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getFollowuserId() {
		return followuserId;
	}

	public void setFollowuserId(Long followuserId) {
		this.followuserId = followuserId;
	}
}
