/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of the Umeng WeChat handler (not
 * served by any registry): the WeChat callback entry. No WeChat app answers here, so it finishes
 * at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
