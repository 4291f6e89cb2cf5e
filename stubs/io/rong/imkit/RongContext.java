// Stand-in for RongCloud IM SDK: in-process, no server.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The IM kit's context: the application context, made once by RongIM.init.
 */
public class RongContext extends ContextWrapper {

	private static RongContext sInstance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		sInstance = new RongContext(context);
	}

	/** Null before RongIM.init. */
	public static RongContext getInstance() {
		return sInstance;
	}
}
