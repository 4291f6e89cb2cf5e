/*
 * Serializable comment bean in which two raw fields are kept out of JSON output and getters derive
 * what is sent. resource holds the tags as JSON and postDate holds the raw time. Both are marked
 * serialize false, so fastjson writes resourceList and postDateStr, and the getters fill those
 * from the raw fields.
 */
package com.zx.datamodels.content.bean.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.utils.DateUtil;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * <p>Description: [评论]</p> A comment on object objType/objId, by user.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = -5530467211939318730L;
	private Long commentId;
	private Integer objType;
	private String objId;
	private String postContent;
	/** [逗号分隔的多图片字符串] */
	private String images;
	private Integer praiseNum;
	private User user;
	private List<FeedResource> resourceList;
	/** [json格式的资源] */
	@JSONField(serialize = false)
	private String resource;
	private String postDateStr;
	/**
	 * Kept out of JSON output; the formatted date goes out through getPostDateStr instead.
	 */
	@JSONField(serialize = false)
	private Timestamp postDate;

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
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

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public Integer getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(Integer praiseNum) {
		this.praiseNum = praiseNum;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * An explicit list wins; otherwise it is parsed from the resource JSON, and null when there is none.
	 */
	public List<FeedResource> getResourceList() {
		// Parses on every call and does not store the result, so a later change to resource
		// changes what comes back; e.g. with resourceList null and resource holding a one-element
		// array, each call returns a new one-element list.
		return resourceList != null ? resourceList : (!StringUtils.isEmpty(resource) ? JSON.parseArray(resource, FeedResource.class) : null);
	}

	public void setResourceList(List<FeedResource> resourceList) {
		this.resourceList = resourceList;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * A friendly format of postDate when it is set, else the stored string.
	 */
	public String getPostDateStr() {
		// postDate wins when both are set, so the stored string shows only when no timestamp is
		// present.
		return postDate == null ? postDateStr : DateUtil.friendlyFormat(postDate);
	}

	public void setPostDateStr(String postDateStr) {
		this.postDateStr = postDateStr;
	}

	public Timestamp getPostDate() {
		return postDate;
	}

	public void setPostDate(Timestamp postDate) {
		this.postDate = postDate;
	}
}
