/*
 * Stand-in for com.umeng.socialize.weixin.controller.UMWXHandler of the Umeng WeChat handler (not
 * served by any registry). The social stand-in serves every platform from its setting, so adding
 * WeChat to it only logs the app id.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.util.Log;

public class UMWXHandler {

	private final String mAppId;

	public UMWXHandler(Context context, String appId, String appSecret) {
		mAppId = appId;
	}

	public void addToSocialSDK() {
		Log.i("UMWXHandler", "WeChat added, app id " + mAppId);
	}
}
