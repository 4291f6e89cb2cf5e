/*
 * Serializable record of one report: who reported, which object (its type code and id) and the
 * reason code.
 */
package com.zx.datamodels.user.bean.entity;

import java.io.Serializable;

/**
 * A user's report of an object (objType/objId as in ContentTypeDef) for a reason code type.
 */
public class UserReport implements Serializable {

	private static final long serialVersionUID = -2875293200062377941L;
	private Long reportId;
	private Long userId;
	/**
	 * objType is an Integer code while objId is a String, so the target's id is held as text
	 * whatever kind of object it is.
	 */
	private Integer objType;
	private String objId;
	/**
	 * Reason code, kept apart from objType; nothing here checks its range.
	 */
	private Integer type;

	public Long getReportId() {
		return reportId;
	}

	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getObjType() {
		return objType;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
