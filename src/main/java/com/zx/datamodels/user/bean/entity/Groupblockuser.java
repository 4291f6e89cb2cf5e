/*
 * Plain bean linking a blocked user id (blkuser) to a group id (usergroup), with its own Integer
 * id and a java.util.Date creation time.
 */
package com.zx.datamodels.user.bean.entity;

import java.util.Date;

/**
 * Unlike most entities here, it is not Serializable and uses Integer rather than Long ids.
 */
public class Groupblockuser{
    private Integer groupblockuserid;
    private Integer blkuser;
    private Integer usergroup;
    private Date createtime;

	public Integer getGroupblockuserid() {
		return groupblockuserid;
	}
	public void setGroupblockuserid(Integer groupblockuserid) {
		this.groupblockuserid = groupblockuserid;
	}
	public Integer getBlkuser() {
		return blkuser;
	}
	public void setBlkuser(Integer blkuser) {
		this.blkuser = blkuser;
	}
	public Integer getUsergroup() {
		return usergroup;
	}
	public void setUsergroup(Integer usergroup) {
		this.usergroup = usergroup;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

}
