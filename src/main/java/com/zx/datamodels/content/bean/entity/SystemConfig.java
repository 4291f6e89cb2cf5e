/*
 * Serializable bean for app-wide settings: a refresh interval, a feedback topic id, and customer
 * service QQ and phone strings, alongside two shared constants.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

public class SystemConfig  implements Serializable {

	private static final long serialVersionUID = 7852377467550662826L;

	/**
	 * Static constant shared through the class, not stored in or serialized with an instance.
	 */
	public static final String VERIFY_CODE_SEND_URL = "/verification/send";

	/**
	 * This class never copies the constant into refreshInterval, so a new instance reports 0 until
	 * setRefreshInterval is called.
	 */
	public static final int    REFRESH_INTERVAL     = 10;


	private int                refreshInterval;
    /**
     * Primitive long, so a topic that was never set reads as 0.
     */
    private long               feedBackTopic;  // 意见反馈对象ID
	private String             custumerServiceQQ;
	private String             custumerServiceTel;

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public long getFeedBackTopic() {
		return feedBackTopic;
	}

	public void setFeedBackTopic(long feedBackTopic) {
		this.feedBackTopic = feedBackTopic;
	}

	public String getCustumerServiceQQ() {
		return custumerServiceQQ;
	}

	public void setCustumerServiceQQ(String custumerServiceQQ) {
		this.custumerServiceQQ = custumerServiceQQ;
	}

	public String getCustumerServiceTel() {
		return custumerServiceTel;
	}

	public void setCustumerServiceTel(String custumerServiceTel) {
		this.custumerServiceTel = custumerServiceTel;
	}

}
