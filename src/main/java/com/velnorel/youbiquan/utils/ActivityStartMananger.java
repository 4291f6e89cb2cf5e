/*
 * Starts activities through one shared instance held by the application, dropping repeated starts
 * of the same activity class within 800 ms. Both static methods route to performStartActivity,
 * which records per-class start times in a map; intents without an explicit component skip that
 * check and start at once.
 */
package com.velnorel.youbiquan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.app.CustomApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity的管理类
 */
public class ActivityStartMananger {
	
	private final long TIME_INTERVAL = 800;
	private Map<String, Long> startTimeMap = new HashMap<String, Long>();
	
	private void performStartActivity(Context mContext, Intent intent, int requestCode) {
		if(mContext == null || intent == null) {
			// do nothing...
		} else if(intent.getComponent() == null) {
			// A request code of -1 means a plain start; a result is requested only when the
			// context is an Activity.
			if(requestCode != -1 && mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, requestCode);
			} else {
				mContext.startActivity(intent);
			}
		} else {
			// 类名
			try {
				String className = intent.getComponent().getClassName();
				long currentTime = System.currentTimeMillis();
				
				if(startTimeMap.containsKey(className)) {
					L.i("TIME_INTERVAL: " + (currentTime - startTimeMap.get(className)));

					// A dropped start still refreshes the timestamp, so taps every 500 ms keep
					// being dropped: at 0, 500 and 1000 ms only the first starts, since each gap
					// is measured from the last attempt.
					if (currentTime - startTimeMap.get(className) < TIME_INTERVAL) {
						startTimeMap.put(className, currentTime);
						return;
					}
				}
				startTimeMap.put(className, currentTime);
			} catch(Exception e) {
				e.printStackTrace();
			}

			if(requestCode != -1 && mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent, requestCode);
			} else {
				mContext.startActivity(intent);
			}
		}
	}

	public static void startActivity(Context mContext, Intent intent) {
		CustomApplication.getAppContext().mActivityStartMananger.performStartActivity(mContext, intent, -1);
	}
	
	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		CustomApplication.getAppContext().mActivityStartMananger.performStartActivity(activity, intent, requestCode);
	}
}
