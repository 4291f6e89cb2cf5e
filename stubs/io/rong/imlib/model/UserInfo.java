// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Name and portrait of a user, as the app's user info provider gives them.
 */
public class UserInfo {

	private final String userId;
	private final String name;
	private final Uri portraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public Uri getPortraitUri() {
		return portraitUri;
	}
}
