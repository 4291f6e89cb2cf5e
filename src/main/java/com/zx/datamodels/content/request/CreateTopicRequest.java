/*
 * Adds one Topic to the system fields from Request and does not override validate, so the base
 * check applies and an unset topic is sent as null.
 */
package com.zx.datamodels.content.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.content.bean.entity.Topic;

/**
 * Creates the given topic.
 */
public class CreateTopicRequest extends Request {

	private static final long serialVersionUID = 3977152430548447983L;
	private Topic topic;

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}
}
