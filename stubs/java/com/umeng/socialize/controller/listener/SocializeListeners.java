/*
 * Stand-in for com.umeng.socialize.controller.listener.SocializeListeners of the Umeng social SDK
 * (not served by any registry): the callback interfaces of UMSocialService.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

public class SocializeListeners {

	public interface UMDataListener {
		void onStart();

		/** status 200 on success; info holds the platform's profile keys. */
		void onComplete(int status, Map<String, Object> info);
	}

	public interface SocializeClientListener {
		void onStart();

		/** status 200 on success. */
		void onComplete(int status, SocializeEntity entity);
	}
}
