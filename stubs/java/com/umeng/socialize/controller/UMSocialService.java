/*
 * Stand-in for com.umeng.socialize.controller.UMSocialService of the Umeng social SDK (not served
 * by any registry): the third-party account calls the project makes. See UMServiceFactory for the
 * stand-in behind it.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public interface UMSocialService {

	void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);

	void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener);
}
