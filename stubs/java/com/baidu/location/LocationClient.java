/*
 * Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not served by any
 * registry). It reports the position and address from a setting: the properties file named by the
 * system property baidu.location.file, by default stubs/java/com/baidu/location/location.properties
 * (relative to the working directory), else the location.properties next to this class on the
 * class path. Keys: locType, latitude, longitude, city, district, street, streetNumber, addrStr.
 * Without a readable setting the fix has locType 62 (no fix) and no position.
 * Like the real client it answers asynchronously: start() and requestLocation() post one fix to
 * the registered listeners on the main looper; stop() drops a fix not yet delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {

	private static final String TAG = "LocationClient";
	private static final String SETTING_PROPERTY = "baidu.location.file";
	private static final String SETTING_FILE = "stubs/java/com/baidu/location/location.properties";

	/** locType of a failed fix. */
	private static final int TYPE_NO_FIX = 62;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<>();
	private LocationClientOption mOption;
	private boolean mStarted;
	private boolean mPending;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			mPending = false;
			if (!mStarted) {
				return;
			}
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		postReport();
	}

	/**
	 * @return 0 when a fix is on its way, 1 when the client is not started, 6 when a fix is
	 *         already pending (the request is then merged into it)
	 */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		if (mPending) {
			return 6;
		}
		postReport();
		return 0;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void stop() {
		mStarted = false;
		mPending = false;
		mHandler.removeCallbacks(mReport);
	}

	/** Clears the error state of a timed-out request; the stand-in keeps none. */
	public void cancleError() {
	}

	private void postReport() {
		if (!mPending) {
			mPending = true;
			mHandler.post(mReport);
		}
	}

	private static BDLocation readLocation() {
		Properties setting = new Properties();
		try (InputStream in = openSetting()) {
			if (in != null) {
				setting.load(new InputStreamReader(in, "UTF-8"));
			}
		} catch (Exception e) {
			Log.w(TAG, "location setting not readable", e);
			setting.clear();
		}
		int locType = Integer.parseInt(setting.getProperty("locType", String.valueOf(TYPE_NO_FIX)).trim());
		if (locType == TYPE_NO_FIX) {
			return new BDLocation(TYPE_NO_FIX, 0, 0, null, null, null, null, null);
		}
		return new BDLocation(locType,
				Double.parseDouble(setting.getProperty("latitude", "0").trim()),
				Double.parseDouble(setting.getProperty("longitude", "0").trim()),
				setting.getProperty("city"), setting.getProperty("district"),
				setting.getProperty("street"), setting.getProperty("streetNumber"),
				setting.getProperty("addrStr"));
	}

	private static InputStream openSetting() throws Exception {
		File file = new File(System.getProperty(SETTING_PROPERTY, SETTING_FILE));
		if (file.isFile()) {
			return new FileInputStream(file);
		}
		return LocationClient.class.getResourceAsStream("location.properties");
	}
}
