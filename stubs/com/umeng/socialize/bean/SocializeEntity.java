// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.bean;

/**
 * The shared content a social service works on, named by its descriptor.
 */
public class SocializeEntity {
	private final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}

	public String getDescriptor() {
		return mDescriptor;
	}
}
