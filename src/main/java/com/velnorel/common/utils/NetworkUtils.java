/*
 * Answers whether the device is online right now, from the active network that ConnectivityManager
 * reports, and treats any missing piece as offline.
 */
package com.velnorel.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks through ConnectivityManager (needs ACCESS_NETWORK_STATE).
 */
public class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * True when an active network is connected; a null context counts as offline.
	 */
	public static boolean isConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or one that is still connecting, counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isNotConnected(Context context) {
		return !isConnected(context);
	}
}
