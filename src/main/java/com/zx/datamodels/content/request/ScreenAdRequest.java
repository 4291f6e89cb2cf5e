/*
 * Request that carries the device screen height and width on top of the base Request fields. Both
 * are primitive doubles, so an unset dimension reads as 0.0 rather than null.
 */
package com.zx.datamodels.content.request;

import com.zx.datamodels.common.request.Request;

public class ScreenAdRequest extends Request {

	private static final long serialVersionUID = -8759413613331198244L;

	private double deviceHeight;

	private double deviceWidth;

	public double getDeviceHeight() {
		return deviceHeight;
	}

	public void setDeviceHeight(double deviceHeight) {
		this.deviceHeight = deviceHeight;
	}

	public double getDeviceWidth() {
		return deviceWidth;
	}

	public void setDeviceWidth(double deviceWidth) {
		this.deviceWidth = deviceWidth;
	}
}
