/*
 * Plain bean holding version strings and exclusion sets for four client kinds (androidApp, iosApp,
 * android and ios) plus a date string, with plain accessors. Unlike the other beans in this
 * package it does not implement Serializable. The setters store the given Set references as they
 * are, so later changes to a caller's set show through the matching getter.
 */
package com.zx.datamodels.content.bean.entity;

import java.util.Set;

public class VersionControl  {
	private String androidApp;
	/**
	 * Exclusion sets start null; a caller checking membership must handle a null set.
	 */
	private Set<String> excludeAndroidApp;
	private String iosApp;
	private Set<String> excludeIosApp;
	
	
	private String android;
	private Set<String> excludeAndroid;
	private String ios;
	private Set<String> excludeIos;
	

	/**
	 * Held as a String rather than a date type, so no format is checked here.
	 */
	private String date;

	

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}

	public Set<String> getExcludeAndroid() {
		return excludeAndroid;
	}

	public void setExcludeAndroid(Set<String> excludeAndroid) {
		this.excludeAndroid = excludeAndroid;
	}

	public String getIos() {
		return ios;
	}

	public void setIos(String ios) {
		this.ios = ios;
	}

	public Set<String> getExcludeIos() {
		return excludeIos;
	}

	public void setExcludeIos(Set<String> excludeIos) {
		this.excludeIos = excludeIos;
	}

	public String getAndroidApp() {
		return androidApp;
	}

	public void setAndroidApp(String androidApp) {
		this.androidApp = androidApp;
	}

	public Set<String> getExcludeAndroidApp() {
		return excludeAndroidApp;
	}

	public void setExcludeAndroidApp(Set<String> excludeAndroidApp) {
		this.excludeAndroidApp = excludeAndroidApp;
	}

	public String getIosApp() {
		return iosApp;
	}

	public void setIosApp(String iosApp) {
		this.iosApp = iosApp;
	}

	public Set<String> getExcludeIosApp() {
		return excludeIosApp;
	}

	public void setExcludeIosApp(Set<String> excludeIosApp) {
		this.excludeIosApp = excludeIosApp;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	

}
