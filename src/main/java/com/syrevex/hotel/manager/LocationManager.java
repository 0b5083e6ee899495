/*
 * Wraps the Baidu location client in a lazily created singleton that requests a location, keeps
 * the last result in mLocation and turns it into a city name for the app. initLocInfo builds and
 * starts a fresh client. Each result reaches myLocationLiser, which either hands it to a one-shot
 * OnGetLocationListener or, when none is set, maps the filtered city through mappingCityInfo and
 * stops the client. mappingCityInfo asks the server for the matching city, stores it on
 * HotelApplication and posts EvCityChange. A delayed check maps a timeout text when no location
 * arrived, no listener was waiting and the app has no city yet.
 */
package com.syrevex.hotel.manager;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.events.EvCityChange;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.MainActivity;
import com.torvalin.frame.utils.DateUtils;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.NetworkUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LocationManager {
	/**
	 * Passed to the client options and also returned by getCoorType, so callers see the same
	 * coordinate type the client was configured with.
	 */
	private static final String mCoorType = "bd09ll";

	/**
	 * Overwritten by every callback, even with null, and never reset by initLocInfo; the getters
	 * read it, so they report nothing until the first result.
	 */
	private BDLocation mLocation;
	private LocationClient mLocClient;

	// 通过setGetLocListener设置
	private OnGetLocationListener mGetLocListener;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static LocationManager instance;

	private LocationManager() {
	}

	public boolean hasLocation() {

		// False for a fix that lacks an address string, even though getLocation still returns that
		// fix.
		return !(mLocation == null) && !StringUtils.isBlank(mLocation.getAddrStr());
	}

	public static LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager();
		}
		return instance;
	}

	/**
	 * One-shot callback: myLocationLiser calls it once and then clears it, and the timeout path
	 * drops it without calling it.
	 */
	public interface OnGetLocationListener {
		void onGetLocation(BDLocation location);
	}

	/** 初始化定位信息 */
	public void initLocInfo() {
		// scanSpan 1 is under 1000, so this overload always arms the delayed timeout check.
		initLocInfo(1);
		// Cleared after starting, so the result of this run goes to the default city-mapping path
		// unless a listener is set after this call.
		setGetLocListener(null);
	}

	/**
	 * @param scanSpan
	 *            间隔
	 */
	public void initLocInfo(int scanSpan) {
		// The previous client is stopped before being replaced, so only the newest client keeps
		// requesting.
		if (mLocClient != null) {
			mLocClient.stop();

		}
		// 百度定位
		mLocClient = new LocationClient(UIUtils.getContext());
		// 注册监听函数
		mLocClient.registerLocationListener(new myLocationLiser());
		// 百度参数配置
		LocationClientOption option = new LocationClientOption();
		// 打开gps更精确
		option.setOpenGps(true);
		// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);
		// 设置坐标类型
		option.setCoorType(mCoorType);
		// 设置定位的时间间隔
		option.setScanSpan(scanSpan);
		// This is the client's own request timeout, separate from the delayed check posted below.
		option.setTimeOut(3000);
		mLocClient.setLocOption(option);
		// 开始定位
		mLocClient.start();
		mLocClient.requestLocation();

		// 10秒内仍未定位到则按超时处理
		if (scanSpan < 1000) {
			// Armed only when scanSpan is under 1000; larger spans get no timeout fallback.
			UIUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					// mLocation is never reset here, so a fix stored by any earlier run skips the
					// timeout path.
					if (mLocation == null) {
						// 定位超时
						mLocClient.cancleError();
						mLocClient.stop();
						// A waiting one-shot listener is discarded without a call, so its caller
						// gets no result on timeout.
						if (mGetLocListener != null) {
							mGetLocListener = null;
						} else {
							// Falls back only when no city is stored yet, so a city already set
							// survives a timeout.
							if (StringUtils.isBlank(HotelApplication.getInstance().getCityName())) {
								mappingCityInfo("定位超时");

							}
						}

					}
				}
			}, 10000);

		}

	}

	/**
	 * 终止定位
	 */
	public void stopLocation() {
		// Leaves mLocClient in place; the next initLocInfo stops and replaces it.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	/**
	 * 获取启动APP,定位的城市
	 * 
	 * @return
	 */
	public String getCity() {
		// Returns "" before any fix, and may return null when the fix carries no city.
		return filterCityNameFromLocation(mLocation);
	}

	/**
	 * 准备定位城市
	 * 
	 * @param location
	 * @return 返回"" eg 上海市 返回 上海,北京市 返回 北京
	 */
	private String filterCityNameFromLocation(BDLocation location) {
		String city;
		// Only one trailing 市 is removed; a null city stays null and a name without that suffix is
		// returned as is.
		if (location == null) {
			city = "";
		} else {
			city = location.getCity();
			if (city != null && city.endsWith("市")) {
				// 过滤掉市字
				city = city.substring(0, city.length() - 1);
			}
		}
		return city;
	}

	/**
	 * 结束定位
	 */
	public void destroyLocation() {
		// Unlike stopLocation, this stops the client without checking isStarted.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * The argument can be "", null or the timeout text, depending on the caller; whatever the
	 * server returns in "vo" becomes the app's city name.
	 */
	public void mappingCityInfo(String city) {
		Map<String, String> params = new HashMap<>();
		params.put("cityName", city);
		OnLoadFinishAdapter<JSONObject> liser = new OnLoadFinishAdapter<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A null response leaves the stored city unchanged and posts no event.
				if (response != null) {
					LogU.d(DateUtils.currentTime() + " locmanager city onMappingCityFinish");
					// If "vo" is absent, getString yields null, and that null is still stored and
					// posted.
					String city = response.getString("vo");
					HotelApplication.getInstance().setCityName(city);
					EventBus.getDefault().post(new EvCityChange(city));
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				LogU.d("error匹配城市==" + error);
			}
		};
		// The request tag evaluates to "Tag_MainActivity".
		RequestApi.getCityName("Tag_" + MainActivity.class.getSimpleName(), params, liser);

	}

	/**
	 * 获取启动APP,定位的位置信息
	 * 
	 * @return
	 */
	public BDLocation getLocation() {
		return mLocation;
	}

	private class myLocationLiser implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stored before branching, so getLocation reflects this result on both paths,
			// including a null one.
			mLocation = location;
			// The one-shot path neither maps the city nor stops the client.
			if (mGetLocListener != null) {
				mGetLocListener.onGetLocation(location);
				mGetLocListener = null;
			} else {
				if (location != null) {
					int locType = location.getLocType();
					LogU.v("定位code==" + locType);
					// The toast is only a hint; mapping still runs below with whatever city the
					// fix holds.
					if (locType == 62 && NetworkUtils.isAvailable(UIUtils.getContext())) {
						UIUtils.showToastSafe("无法获取城市信息，请检查定位权限控制信息");
					}
					String city = filterCityNameFromLocation(location);

					// The city here may be "" or null when the fix has no usable city.
					mappingCityInfo(city);

				}

				// The client is stopped even when the location was null, so the default path ends
				// after one result.
				destroyLocation();
			}
		}

	}

	/**
	 * 设置一次性的定位结果回调
	 * 
	 * @param listener
	 */
	public void setGetLocListener(OnGetLocationListener listener) {
		// Passing null clears it; the no-arg initLocInfo also resets it, so a listener set before
		// that call does not survive it.
		this.mGetLocListener = listener;
	}

	public String getAddress() {
		// Stays null when there is no fix, so callers must tell null apart from "".
		String address = null;
		if (mLocation != null) {
			String district = mLocation.getDistrict();
			String street = mLocation.getStreet();
			String streetNumber = mLocation.getStreetNumber();
			// Blank parts are skipped rather than printed; for example district "X", blank street
			// and number "12" give "X12", and all-blank parts give "".
			address = (StringUtils.isBlank(district) ? "" : district)
					+ (StringUtils.isBlank(street) ? "" : street)
					+ (StringUtils.isBlank(streetNumber) ? "" : streetNumber);
		}
		return address;
	}

	public String getCoorType() {
		return mCoorType;
	}

}
