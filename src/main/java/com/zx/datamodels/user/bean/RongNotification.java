/*
 * Serializable payload for a notification: the object it concerns, the message type, the user who
 * triggered it and the user who receives it.
 */
package com.zx.datamodels.user.bean;

import java.io.Serializable;

/**
 * 融云通知类
 */

public class RongNotification implements Serializable {

	/**
	 * Leaves every field at its default, with triggerUser and sendToUser null and both ints 0.
	 */
	public RongNotification(){}
	
	/**
	 * userId becomes triggerUser; sendToUser is not set here and stays null until setSendToUser is
	 * called.
	 */
	public RongNotification(Long userId, int objType, String objId,
			int messageType) {
		this.triggerUser = userId;
		this.objType = objType	;
		this.objId = objId;
		this.messageType = messageType;
	}
	

	private static final long serialVersionUID = -8458803971895929416L;

	/**
	 * 通知对象类型
	 */
	private int objType;
	
	/**
	 * 通知对象的ID
	 */
	private String objId;
	
	/**
	 * 消息类型，对应融云的type
	 */
	private int messageType;
	
	/**
	 * 当事人 即触发这个通知产生的用户
	 */
	private Long triggerUser;
	
	/**
	 * 该通知的接受者，对应融云中to
	 */
	private Long sendToUser;

	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public Long getTriggerUser() {
		return triggerUser;
	}
	public void setTriggerUser(Long triggerUser) {
		this.triggerUser = triggerUser;
	}
	public Long getSendToUser() {
		return sendToUser;
	}
	public void setSendToUser(Long sendToUser) {
		this.sendToUser = sendToUser;
	}
	

	

}
