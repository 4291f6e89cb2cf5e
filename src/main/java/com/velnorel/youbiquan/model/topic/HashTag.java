/*
 * The constructor is private, so tags come from two factories: one takes a kind alone, the other
 * takes a stored object type, picks the kind from it and keeps it as subType.
 */
package com.velnorel.youbiquan.model.topic;

import com.velnorel.youbiquan.widget.text.EnumHashTagType;

/**
 * A tag inside post text: its kind (mention, topic...) and the object type it links to, such as
 * 40 for a user.
 */
public class HashTag {

	/** Object type of a user, the target of a mention. */
	private static final int OBJ_TYPE_USER = 40;

	private final EnumHashTagType type;
	private int subType;

	private HashTag(EnumHashTagType type) {
		this.type = type;
	}

	/**
	 * subType stays 0 for a tag built from its kind alone.
	 */
	public static HashTag getHashTag(EnumHashTagType type) {
		return new HashTag(type);
	}

	/**
	 * The tag for a saved object type: a mention for users (40), a topic otherwise.
	 */
	public static HashTag getHashTag(int objType) {
		// getHashTag(40) gives AT with subType 40; any other value, say 12, gives TOPIC with
		// subType 12.
		HashTag hashTag = new HashTag(objType == OBJ_TYPE_USER ? EnumHashTagType.AT
				: EnumHashTagType.TOPIC);
		hashTag.setSubType(objType);
		return hashTag;
	}

	public EnumHashTagType getType() {
		return type;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}
}
