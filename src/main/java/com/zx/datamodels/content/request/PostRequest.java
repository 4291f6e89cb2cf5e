/*
 * Serializable request with no logic: the caller fills in the target, the text, the images and the
 * tags, and the system fields come from Request. It does not override validate, so the base check
 * applies.
 */
package com.zx.datamodels.content.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.content.bean.FeedResource;

import java.util.List;

/**
 * Posts a feed or a comment on object objType/objId, or a report (type is the reason code).
 * images is the comma-separated uploaded image urls; relatedResource the tags in content.
 */
public class PostRequest extends Request {

	private static final long serialVersionUID = 2058331227076944944L;
	/**
	 * objType and type are ints, so both read 0 when the caller leaves them out.
	 */
	private int objType;
	private String objId;
	private int type;
	private String content;
	private String images;
	/**
	 * Kept in the order given; null until set.
	 */
	private List<FeedResource> relatedResource;
	/**
	 * false unless set.
	 */
	private boolean feedNeeded;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public List<FeedResource> getRelatedResource() {
		return relatedResource;
	}

	public void setRelatedResource(List<FeedResource> relatedResource) {
		this.relatedResource = relatedResource;
	}

	public boolean isFeedNeeded() {
		return feedNeeded;
	}

	public void setFeedNeeded(boolean feedNeeded) {
		this.feedNeeded = feedNeeded;
	}
}
