/*
 * Sets up app-wide services and holds shared state for the whole process. In onCreate it records
 * the static instance, picks a picture size from the screen width, initializes the map SDK with
 * that instance, and configures the global image loader. The loader sends every image URI through
 * API.toHost before downloading. The current city name and a mutable set of attention IDs live
 * here for screens to read and change through getInstance.
 */
package com.syrevex.hotel.ui;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.syrevex.hotel.config.API;
import com.torvalin.frame.ui.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class HotelApplication extends BaseApplication {
	/**
	 * Null until onCreate runs, so getInstance returns null before the application is created.
	 */
	private static HotelApplication instance;
	private String mCityName;
	private Set<Integer> mAttentionIds = new HashSet<Integer>();
	/**
	 * Starts at 720 and is replaced in onCreate by pictureSizeForScreen.
	 */
	private int pictureSize = 720;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the SDK call below, which is passed this instance.
		instance = this;
		pictureSize = pictureSizeForScreen();
		SDKInitializer.initialize(instance);
		initImageLoader();
	}

	/**
	 * Widths of 1200 px or more give 1080, all others 720; a 1080 px wide screen gives 720, a 1440
	 * px one gives 1080. Any exception while reading metrics keeps 720.
	 */
	private int pictureSizeForScreen() {
		int w = 720;
		try {
			DisplayMetrics display = getResources().getDisplayMetrics();
			if (display != null) {
				if (display.widthPixels >= 1200) {
					w = 1080;
				}
			}
		} catch (Exception e) {
		}
		return w;
	}

	public static HotelApplication getInstance() {
		return instance;
	}


	public String getCityName() {
		return mCityName;
	}

	public void setCityName(String mCityName) {
		this.mCityName = mCityName;
	}


	/**
	 * Returns the field itself, so changes callers make are seen by every other caller.
	 */
	public Set<Integer> getAttentionIds() {
		return mAttentionIds;
	}


	public int getPictureSize() {
		return pictureSize;
	}

	private void initImageLoader() {
		DisplayImageOptions displayOptions = getDisplayBuilder().build();

		// Two download threads at priority 1 and a 50 MB disk cache; the options from
		// getDisplayBuilder apply to every display that gives none of its own.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
				.threadPriority(1).threadPoolSize(2).diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.defaultDisplayImageOptions(displayOptions)
				.imageDownloader(new BaseImageDownloader(this) {
					// Pictures come from the server chosen in EnvironmentSelActivity, as requests do.
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(API.toHost(imageUri), extra);
					}
				}).build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds a new builder on each call, so callers can add options without changing the defaults:
	 * disk cache on, view reset before loading, exact scaling, 2-byte RGB_565 pixels.
	 */
	public DisplayImageOptions.Builder getDisplayBuilder() {
		return new DisplayImageOptions.Builder().
				cacheOnDisk(true).
				resetViewBeforeLoading(true).
				imageScaleType(ImageScaleType.EXACTLY).
				bitmapConfig(Bitmap.Config.RGB_565);
	}
}
