/*
 * Three plain fields: objType and objId name the target, and content is the tag's text. objType is
 * an int, so it reads 0 when not set, while objId is kept as text. Comment, TermItem and
 * PostRequest hold lists of these.
 */
package com.zx.datamodels.content.bean;

import java.io.Serializable;

/**
 * A tag inside posted text (a mention, a topic...): its text as shown and the object it points to.
 */
public class FeedResource implements Serializable {

	private static final long serialVersionUID = 4545545051961931231L;
	private int objType;
	private String objId;
	private String content;

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
