/*
 * Serializable bean for one scrolling screen advertisement. It groups a detail link, an image
 * link, a target object id and type, and two timing values, all exposed through plain getters and
 * setters.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

/**
 * 滚屏广告
 */
public class ScreenAd implements Serializable {
	private static final long serialVersionUID = 3569000815676233872L;
	private String            detailurl;
	private String            adpicurl;
	/**
	 * objId is a String while objType is an Integer; both stay null until set.
	 */
	private String            objId;
	private Integer           objType;

	/**
	 * Boxed Integers, so a missing value is null rather than 0, and a caller that unboxes them
	 * must check for null first.
	 */
	private Integer           sleepseconds;
	private Integer           periodhour;


	public String getDetailurl() {
		return detailurl;
	}


	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}


	public String getAdpicurl() {
		return adpicurl;
	}


	public void setAdpicurl(String adpicurl) {
		this.adpicurl = adpicurl;
	}


	public Integer getSleepseconds() {
		return sleepseconds;
	}


	public void setSleepseconds(Integer sleepseconds) {
		this.sleepseconds = sleepseconds;
	}


	public Integer getPeriodhour() {
		return periodhour;
	}


	public void setPeriodhour(Integer periodhour) {
		this.periodhour = periodhour;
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


}
