// Small stand-in for the Umeng update SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.update;

/**
 * A version of the app that can be installed.
 */
public class UpdateResponse {
	public final int versionCode;
	/** Version name, e.g. "2.1.0". */
	public final String version;
	public final String updateLog;
	/** Where the package can be downloaded. */
	public final String path;

	public UpdateResponse(int versionCode, String version, String updateLog, String path) {
		this.versionCode = versionCode;
		this.version = version;
		this.updateLog = updateLog;
		this.path = path;
	}
}
