/*
 * Holds a bucket name and the keys to upload into it, beside the system fields inherited from
 * Request; keys is null until set and keeps the caller's order.
 */
package com.zx.datamodels.common.request;

import java.util.List;

/**
 * Asks for QiNiu upload tokens: one per key in the given bucket.
 */
public class QiNiuTokenRequest extends Request {

	private static final long serialVersionUID = 5235894519616107461L;
	private String bucket;
	private List<String> keys;

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}
}
