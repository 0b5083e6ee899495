package com.syrevex.hotel.ui.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.ui.act.HotelDetailsActivity;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

/**
 * 酒店地图: 每家酒店一个带名字的标记, 按经纬度放在页面中 (经度为横, 纬度为纵, 按所有点的范围缩放);
 * 周边搜索 (type 3) 时另标出请求中的位置 (survey). 点标记打开酒店详情.
 * 地图本身 (外部地图 SDK) 不在此处, 这里只画点的相对位置.
 */
public class FragHotelMapCopy extends BaseFragment<JSONObject> {

	private static final int type_near = 3;

	private JSONArray mHotels = new JSONArray();
	private int mType;
	private JSONObject mRequest;
	private MarkerLayout mMapView;

	public static FragHotelMapCopy newInstance(int type, JSONArray hotels) {
		FragHotelMapCopy frag = new FragHotelMapCopy();
		Bundle args = new Bundle();
		args.putInt("base_in_from", type);
		args.putString("base_in_data", hotels == null ? "[]" : hotels.toJSONString());
		frag.setArguments(args);
		frag.mType = type;
		frag.mHotels = hotels == null ? new JSONArray() : hotels;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mHotels.isEmpty() && getArguments() != null) {
			mType = getArguments().getInt("base_in_from");
			mHotels = JSON.parseArray(getArguments().getString("base_in_data", "[]"));
		}
	}

	public void setHotels(JSONArray hotels, int type) {
		mHotels = hotels == null ? new JSONArray() : hotels;
		mType = type;
		showMarkers();
	}

	public void setRequest(JSONObject request) {
		mRequest = request;
		showMarkers();
	}

	@Override
	protected View createSuccessView() {
		mMapView = new MarkerLayout(getActivity());
		mMapView.setBackgroundColor(UIUtils.getColor(R.color.bg_gray_deep));
		int pad = UIUtils.dip2px(40);
		// 上方留出透明标题栏 (和状态栏) 的高度
		int top = UIUtils.getDimens(R.dimen.common_title_height)
				+ (VersionUtils.hasKitKat_19() ? SystemUtils.getStatusBarHeight() : 0);
		mMapView.setPadding(pad, top + pad, pad, pad);
		showMarkers();
		return mMapView;
	}

	private void showMarkers() {
		if (mMapView == null) {
			return;
		}
		mMapView.removeAllViews();
		for (int i = 0; i < mHotels.size(); i++) {
			final JSONObject hotel = mHotels.getJSONObject(i);
			if (hotel == null) {
				continue;
			}
			double lat = hotel.getDoubleValue("latitude");
			double lng = hotel.getDoubleValue("longitude");
			// 经纬度为0视为没有位置
			if (lat == 0 || lng == 0) {
				continue;
			}
			TextView marker = createMarker(hotel.getString("hotelName"));
			marker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() instanceof HotelDetailsActivity) {
						return;
					}
					Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
					intent.putExtra("base_in_data", hotel.toJSONString());
					startActivity(intent);
				}
			});
			mMapView.addMarker(marker, lat, lng);
		}
		JSONObject survey = mRequest == null ? null : mRequest.getJSONObject("survey");
		if (mType == type_near && survey != null) {
			TextView me = createMarker("我的位置");
			me.setBackgroundDrawable(null);
			me.setTextColor(UIUtils.getColor(R.color.text_green));
			mMapView.addMarker(me, survey.getDoubleValue("latitude"), survey.getDoubleValue("longitude"));
		}
	}

	private TextView createMarker(String name) {
		TextView marker = new TextView(getActivity());
		marker.setText(name);
		marker.setTextSize(12);
		marker.setSingleLine();
		marker.setGravity(Gravity.CENTER);
		marker.setTextColor(UIUtils.getColor(R.color.white));
		marker.setBackgroundResource(R.drawable.price_checkbg1);
		return marker;
	}

	/**
	 * 按经纬度摆放子 View: 标记的底边中点落在它的位置上
	 */
	private static class MarkerLayout extends FrameLayout {

		public MarkerLayout(Context context) {
			super(context);
		}

		void addMarker(View marker, double lat, double lng) {
			addView(marker, new MarkerParams(lat, lng));
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
			double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
			for (int i = 0; i < getChildCount(); i++) {
				MarkerParams p = (MarkerParams) getChildAt(i).getLayoutParams();
				minLat = Math.min(minLat, p.lat);
				maxLat = Math.max(maxLat, p.lat);
				minLng = Math.min(minLng, p.lng);
				maxLng = Math.max(maxLng, p.lng);
			}
			int boxW = right - left - getPaddingLeft() - getPaddingRight();
			int boxH = bottom - top - getPaddingTop() - getPaddingBottom();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				MarkerParams p = (MarkerParams) child.getLayoutParams();
				// 只有一个点 (或都在同一经度/纬度) 时放在中间
				double fx = maxLng > minLng ? (p.lng - minLng) / (maxLng - minLng) : 0.5;
				double fy = maxLat > minLat ? (maxLat - p.lat) / (maxLat - minLat) : 0.5;
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int x = getPaddingLeft() + (int) (fx * boxW) - w / 2;
				int y = getPaddingTop() + (int) (fy * boxH) - h;
				child.layout(x, y, x + w, y + h);
			}
		}
	}

	private static class MarkerParams extends FrameLayout.LayoutParams {
		final double lat;
		final double lng;

		MarkerParams(double lat, double lng) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.lat = lat;
			this.lng = lng;
		}
	}
}
