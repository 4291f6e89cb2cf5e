/*
 * Mutable bean with no logic: file and ignored are set separately, so nothing here ties an ignored
 * tile to an empty file.
 */
package com.velnorel.youbiquan.model.common;

/**
 * One tile of the photo grid on the send screen: a picked photo file, or the ignored
 * "add more" tile.
 */
public class SendPhotoModel {

	private String file;
	private boolean ignored;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}
}
