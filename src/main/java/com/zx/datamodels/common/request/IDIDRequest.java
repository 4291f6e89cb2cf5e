/*
 * Adds otherId as a String beside IDRequest's id; nothing here parses or compares the two.
 */
package com.zx.datamodels.common.request;

/**
 * Request that carries two ids as text: idText and otherId.
 */
public class IDIDRequest extends IDRequest {

	private static final long serialVersionUID = -7795418035236412089L;
	private String otherId;

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}
}
