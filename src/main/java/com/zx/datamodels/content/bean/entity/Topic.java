/*
 * Serializable topic bean with no logic of its own. CreateTopicRequest sends one to be created,
 * and BizTopic wraps one for the detail answer. The type, content and avatar fields are null until
 * set, and the type is a boxed Integer, so an unset type stays null rather than 0.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

/**
 * A discussion topic; topicId is null for a topic not created yet.
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = -1146077295382899385L;
	private Long topicId;
	private Integer topicType;
	private String topicContent;
	private String topicAvatar;

	public Long getTopicId() {
		return topicId;
	}

	public void setTopicId(Long topicId) {
		this.topicId = topicId;
	}

	public Integer getTopicType() {
		return topicType;
	}

	public void setTopicType(Integer topicType) {
		this.topicType = topicType;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public String getTopicAvatar() {
		return topicAvatar;
	}

	public void setTopicAvatar(String topicAvatar) {
		this.topicAvatar = topicAvatar;
	}
}
