/*
 * Share request: the inherited type and id fields plus an int shareTarget.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.TypeIDRequest;

public class ShareRequest extends TypeIDRequest{
	private static final long serialVersionUID = -3634057704110944948L;
	/**
	 * Primitive int, so an unset target reads as 0 rather than null.
	 */
	private int shareTarget;//分享目的地
	public int getShareTarget() {
		return shareTarget;
	}
	public void setShareTarget(int shareTarget) {
		this.shareTarget = shareTarget;
	}
}
