/*
 * Serializable, so a list of these can travel in an Intent extra, as ShowPicsActivity does with
 * extra_imgs; both urls are plain strings with no checks.
 */
package com.velnorel.youbiquan.model;

import java.io.Serializable;

/**
 * A picture to show full screen: its full-size url and the thumbnail url shown meanwhile.
 */
public class ImageModel implements Serializable {

	private String url;
	private String thumbnaiUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnaiUrl() {
		return thumbnaiUrl;
	}

	public void setThumbnaiUrl(String thumbnaiUrl) {
		this.thumbnaiUrl = thumbnaiUrl;
	}
}
