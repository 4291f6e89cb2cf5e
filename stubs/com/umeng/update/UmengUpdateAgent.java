// Small stand-in for the Umeng update SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Checks for a newer version of the app. It knows only the version set by
 * {@link #setLatestVersion}; none by default.
 */
public class UmengUpdateAgent {
	public static final int STATUS_YES = 0;
	public static final int STATUS_NO = 1;
	public static final int STATUS_NO_WIFI = 2;

	private static UpdateResponse sLatest;
	private static UmengUpdateListener sListener;
	private static boolean sOnlyWifi = true;
	private static boolean sAutoPopup = true;

	/** Makes the given version the latest one known. */
	public static void setLatestVersion(UpdateResponse latest) {
		sLatest = latest;
	}

	/** Would check the SDK's manifest setup; the stand-in needs none. */
	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sOnlyWifi = onlyWifi;
	}

	/** Whether {@link #update} shows its own dialog when a newer version exists. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		sAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Compares the latest known version with the installed one and reports the result. */
	public static void update(final Context context) {
		int status;
		UpdateResponse found = null;
		if (sOnlyWifi && !onWifi(context)) {
			status = STATUS_NO_WIFI;
		} else if (sLatest != null && sLatest.versionCode > installedVersionCode(context)) {
			status = STATUS_YES;
			found = sLatest;
		} else {
			status = STATUS_NO;
		}
		if (sListener != null) {
			sListener.onUpdateReturned(status, found);
		}
		if (found != null && sAutoPopup) {
			final UpdateResponse response = found;
			new AlertDialog.Builder(context)
					.setTitle("v" + response.version)
					.setMessage(response.updateLog)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startDownload(context, response);
						}
					}).show();
		}
	}

	/** Hands the package's address to whatever on the device opens it. */
	public static void startDownload(Context context, UpdateResponse response) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static int installedVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
