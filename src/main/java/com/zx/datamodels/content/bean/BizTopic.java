/*
 * Wraps a single Topic for the topic detail answer; topic stays null until set, and setTopic keeps
 * the reference it is given.
 */
package com.zx.datamodels.content.bean;

import com.zx.datamodels.content.bean.entity.Topic;

import java.io.Serializable;

/**
 * <p>Description: [话题详情]</p>
 */
public class BizTopic implements Serializable {

	private static final long serialVersionUID = -2814409114471009789L;
	private Topic topic;

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}
}
