// Small stand-in for the Umeng update SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.update;

/**
 * Receives the result of {@link UmengUpdateAgent#update}.
 */
public interface UmengUpdateListener {
	/**
	 * @param updateStatus {@link UmengUpdateAgent#STATUS_YES}, {@link UmengUpdateAgent#STATUS_NO}
	 *                     or {@link UmengUpdateAgent#STATUS_NO_WIFI}
	 * @param updateInfo   the newer version when there is one, else null
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
