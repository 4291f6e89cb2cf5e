/*
 * Static helpers that convert between dp and pixels using the display metrics from a context's
 * resources; the private constructor blocks instances.
 */
package com.velnorel.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DipUtils {
	private DipUtils() 
	{
	  
	} 

	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */ 
	public static int dip2px(final Context context, final float dipValue) { 
	    // Without a context there are no display metrics, so the dp value comes back unconverted
	    // and cut to a whole number.
	    if(context==null){
	        return (int)dipValue;
	    }
	    // applyDimension multiplies by the screen density and the int cast truncates: 3 dp at
	    // density 1.5 gives 4.5, returned as 4.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
	} 
	
	public static float dip2pxF(final Context context, final float dipValue) { 
	    if(context==null){
	        return (int)dipValue;
	    }
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
	} 

	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */ 
	public static int px2dip(final Context context, final float pxValue) { 
	    final Resources resources = context.getResources(); 
	    final DisplayMetrics metrics = resources.getDisplayMetrics(); 
	    // densityDpi over the 160 dpi baseline gives the scale, so 480 dpi gives 3.0 and 90 px
	    // becomes 30; the context must not be null here.
	    final float scale = metrics.densityDpi / 160.0f; 
	    return (int) (pxValue / scale); 
	} 
}
