/*
 * Serializable membership record tying a user id (guser) to a group id (userGroup), optionally
 * carrying the full User object and a request status string. The three-argument constructor sets
 * the ids, stamps the current time and sets reqStatus to "1"; the no-argument one leaves every
 * field null.
 */
package com.zx.datamodels.user.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class Groupuser implements Serializable{
	private static final long serialVersionUID = -4154053032181243255L;
	private Long groupUserId;//用户群关系ID
	private Long guser; //用户ID
	private Long userGroup; //群ID
	/**
	 * Neither constructor sets this, so it stays null until setUser is called.
	 */
	private User user;
	/**
	 * fastjson leaves createTime out of JSON output, but Java serialization still includes it.
	 */
	@JSONField(serialize=false)
	private Date createTime;
	private String reqStatus;

	public Groupuser(){
		
	}
	
	public Groupuser(Long groupUserId,Long guser,Long usergroup){
		this.setGroupUserId(groupUserId);
		// Assigned directly while the others use setters; the setters only store, so the result is
		// the same.
		this.guser=guser;
		this.setUserGroup(usergroup);
		// Time comes from the clock when the object is built, not from a caller.
		this.setCreateTime(new Date());
		this.setReqStatus("1");
	}
	
	public Long getGuser() {
		return guser;
	}
	public void setGuser(Long guser) {
		this.guser = guser;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Long getGroupUserId() {
		return groupUserId;
	}
	
	public void setGroupUserId(Long groupUserId) {
		this.groupUserId = groupUserId;
	}
	
	public Long getUserGroup() {
		return userGroup;
	}
	
	public void setUserGroup(Long userGroup) {
		this.userGroup = userGroup;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getReqStatus() {
		return reqStatus;
	}

	public void setReqStatus(String reqStatus) {
		this.reqStatus = reqStatus;
	}
}
