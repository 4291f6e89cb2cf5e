// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Name and portrait of a group, as the app's group info provider gives them.
 */
public class Group {

	private final String id;
	private final String name;
	private final Uri portraitUri;

	public Group(String id, String name, Uri portraitUri) {
		this.id = id;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getPortraitUri() {
		return portraitUri;
	}
}
