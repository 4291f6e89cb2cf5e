// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.bean;

/**
 * Kind of service asked of {@link com.umeng.socialize.controller.UMServiceFactory}.
 */
public enum RequestType {
	SOCIAL
}
