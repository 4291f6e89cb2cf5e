/*
 * Serializable chat-group record: its id, the creator as both an id and an optional loaded User,
 * name, introduction, portrait address and member counts.
 */
package com.zx.datamodels.user.bean.entity;

import java.io.Serializable;

/**
 * A chat group: its creator, name, introduction, portrait and member count against the limit.
 */
public class Usergroup implements Serializable {

	private static final long serialVersionUID = -3720958657989204912L;
	/**
	 * ChatTest uses this id, turned into a string, as the id of the group's chat conversation.
	 */
	private Long usergroupid;
	private Long creatorid;
	/**
	 * Nothing keeps creator in step with creatorid; either may be set without the other.
	 */
	private User creator;
	private String groupname;
	private String introduce;
	private String portraituri;
	/**
	 * Current member count; nothing here keeps it at or below maxnumber, and both may be null.
	 */
	private Integer number;
	private Integer maxnumber;

	public Long getUsergroupid() {
		return usergroupid;
	}

	public void setUsergroupid(Long usergroupid) {
		this.usergroupid = usergroupid;
	}

	public Long getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(Long creatorid) {
		this.creatorid = creatorid;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPortraituri() {
		return portraituri;
	}

	public void setPortraituri(String portraituri) {
		this.portraituri = portraituri;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Integer getMaxnumber() {
		return maxnumber;
	}

	public void setMaxnumber(Integer maxnumber) {
		this.maxnumber = maxnumber;
	}
}
