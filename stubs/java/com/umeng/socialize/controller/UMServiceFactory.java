/*
 * Stand-in for com.umeng.socialize.controller.UMServiceFactory of the Umeng social SDK (not served
 * by any registry); it is also the third-party sign-in stand-in. getPlatformInfo reports, on the
 * main looper, the identity for the platform from a setting: the properties file named by the
 * system property umeng.social.file, by default stubs/java/com/umeng/socialize/social.properties
 * (relative to the working directory), else /com/umeng/socialize/social.properties on the class
 * path. Keys are <platform>.<profile key>, platform being the
 * SHARE_MEDIA name in lower case. deleteOauth always completes with status 200.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> sServices = new HashMap<>();

	/** One service per descriptor, like the real factory. */
	public static UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = sServices.get(descriptor);
		if (service == null) {
			service = new SocialService(descriptor);
			sServices.put(descriptor, service);
		}
		return service;
	}

	private static class SocialService implements UMSocialService {

		private static final String TAG = "UMSocialService";
		private static final String SETTING_PROPERTY = "umeng.social.file";
		private static final String SETTING_FILE = "stubs/java/com/umeng/socialize/social.properties";
		private static final int STATUS_OK = 200;
		/** Status when the setting holds no identity for the platform. */
		private static final int STATUS_NO_IDENTITY = -1;

		private final String mDescriptor;
		private final SocializeEntity mEntity = new SocializeEntity();
		private final Handler mHandler = new Handler(Looper.getMainLooper());

		SocialService(String descriptor) {
			mDescriptor = descriptor;
		}

		@Override
		public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.UMDataListener listener) {
			listener.onStart();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> info = readIdentity(platform);
					Log.i(TAG, mDescriptor + " getPlatformInfo " + platform + " " + info);
					if (info.isEmpty()) {
						listener.onComplete(STATUS_NO_IDENTITY, null);
					} else {
						listener.onComplete(STATUS_OK, info);
					}
				}
			});
		}

		@Override
		public void deleteOauth(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.SocializeClientListener listener) {
			listener.onStart();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, mDescriptor + " deleteOauth " + platform);
					listener.onComplete(STATUS_OK, mEntity);
				}
			});
		}

		private static Map<String, Object> readIdentity(SHARE_MEDIA platform) {
			Properties setting = new Properties();
			try (InputStream in = openSetting()) {
				if (in != null) {
					setting.load(new InputStreamReader(in, "UTF-8"));
				}
			} catch (Exception e) {
				Log.w(TAG, "social setting not readable", e);
				setting.clear();
			}
			String prefix = platform.name().toLowerCase(Locale.US) + ".";
			Map<String, Object> info = new HashMap<>();
			for (String key : setting.stringPropertyNames()) {
				if (key.startsWith(prefix)) {
					info.put(key.substring(prefix.length()), setting.getProperty(key));
				}
			}
			return info;
		}

		private static InputStream openSetting() throws Exception {
			File file = new File(System.getProperty(SETTING_PROPERTY, SETTING_FILE));
			if (file.isFile()) {
				return new FileInputStream(file);
			}
			return UMServiceFactory.class.getResourceAsStream("/com/umeng/socialize/social.properties");
		}
	}
}
