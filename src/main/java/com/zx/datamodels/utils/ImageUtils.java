/*
 * Builds image keys with style suffixes, e.g. "abc" becomes "abc-preview".
 */
package com.zx.datamodels.utils;

public class ImageUtils {
	public static final String STYLE_PREVIEW="-preview";
	public static final String STYPE_KAIHU="-kaihu";
	public static String getPreivew(String key){
		return key+STYLE_PREVIEW;
	}
	
}
