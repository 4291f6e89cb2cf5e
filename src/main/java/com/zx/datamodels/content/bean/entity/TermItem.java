/*
 * Plain serializable bean with no logic; every getter returns its field as stored. objType is
 * boxed, so an entry that opens nothing can leave it null. The post fields, authorName, showDate,
 * userEntity and resourceList, stay null unless set.
 */
package com.zx.datamodels.content.bean.entity;

import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.user.bean.entity.User;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a home page Term: a name and image that open object objType/objId, with the author,
 * date and tags when the entry shows a post.
 */
public class TermItem implements Serializable {

	private static final long serialVersionUID = 7618324450295147327L;
	private Integer objType;
	private String objId;
	private String itemName;
	private String itemImage;
	private String authorName;
	/**
	 * Kept as text; nothing here parses or formats a date.
	 */
	private String showDate;
	private User userEntity;
	private List<FeedResource> resourceList;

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

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public User getUserEntity() {
		return userEntity;
	}

	public void setUserEntity(User userEntity) {
		this.userEntity = userEntity;
	}

	/**
	 * Returned as stored: unlike Comment there is no JSON fallback, so an unset list is null.
	 */
	public List<FeedResource> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<FeedResource> resourceList) {
		this.resourceList = resourceList;
	}
}
