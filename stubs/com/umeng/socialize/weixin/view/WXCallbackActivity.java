// Small stand-in for the Umeng social (sign-in/share) SDK: only what this app uses; it sends nothing anywhere.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen that WeChat opens to answer the app; there is no WeChat here, so it closes at once.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
