/*
 * Delays an activity's finish or its next start so a success tip stays on screen first. Both
 * methods post to one main-thread Handler and check isFinishing when the delay is over, so a
 * screen the user already closed is not acted on again.
 */
package com.velnorel.youbiquan.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs an activity's finish or next start after the 1.5 s a success tip stays on screen.
 */
public class ActivityDelayActionUtils {

	/** Same as TipsBaseDialog's display time. */
	private static final long DELAY_MILLIS = 1500;

	/**
	 * It is bound to the main looper, so the posted actions run on the UI thread whichever thread
	 * calls these methods.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private ActivityDelayActionUtils() {
	}

	/**
	 * Finishes the activity after the delay unless it is already finishing.
	 */
	public static void delayFinish(final Activity activity) {
		if (activity == null) {
			return;
		}
		HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}, DELAY_MILLIS);
	}

	/**
	 * Starts intent from the activity after the delay, then finishes the activity when finish is
	 * set. Nothing happens if the activity is finishing by then.
	 */
	public static void delayStartActivity(final Activity activity, final Intent intent,
			final boolean finish) {
		if (activity == null) {
			return;
		}
		HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				activity.startActivity(intent);
				if (finish) {
					activity.finish();
				}
			}
		}, DELAY_MILLIS);
	}
}
