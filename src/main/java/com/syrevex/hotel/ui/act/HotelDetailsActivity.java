package com.syrevex.hotel.ui.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.dao.CacheUtils;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.ui.frag.FragHotelMapCopy;
import com.syrevex.hotel.ui.frag.FragmentHotelDetails;
import com.torvalin.frame.ui.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 酒店详情: 用 intent 的 base_in_data (酒店 JSON 串, 或 HotelBean.Hotel) 先显示详情页,
 * 再按 hotelId 取完整详情交给它; switchContent(1) 换成这家酒店的地图, 0 换回详情.
 */
public class HotelDetailsActivity extends BaseActivity {

	private static final int id_container = 1;

	private FragmentHotelDetails mFragDetails;
	private FragHotelMapCopy mFragMap;
	private Fragment mCurrentFrag;
	private JSONObject mHotelInfo;

	@Override
	public void init(Bundle savedInstanceState) {
		FrameLayout container = new FrameLayout(this);
		container.setId(id_container);
		setContentView(container);

		Serializable data = getIntent().getSerializableExtra("base_in_data");
		String hotelJson = data instanceof String ? (String) data : JSON.toJSONString(data);
		mHotelInfo = JSON.parseObject(hotelJson);
		CacheUtils.addBrowse(mHotelInfo);

		Bundle args = new Bundle();
		args.putString("base_in_data", hotelJson);
		mFragDetails = new FragmentHotelDetails();
		mFragDetails.setArguments(args);
		switchContent(0);
	}

	/**
	 * 按 hotelId 取酒店详情, 结果 (失败为 null) 交给详情页
	 */
	@Override
	public void load() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hotelId", mHotelInfo == null ? "" : mHotelInfo.getString("hotelId"));
		RequestApi.getHotelDetails(getReqTag(), params, new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject vo = Model.isAvailable(response) ? Model.getVo(response) : null;
				if (vo != null) {
					mHotelInfo = vo;
				}
				mFragDetails.setViewData(vo);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				mFragDetails.setViewData(null);
			}
		});
	}

	/**
	 * @param page 0 详情, 1 地图
	 */
	public void switchContent(int page) {
		Fragment to;
		if (page == 1) {
			JSONArray hotels = new JSONArray();
			hotels.add(mHotelInfo);
			if (mFragMap == null) {
				mFragMap = FragHotelMapCopy.newInstance(0, hotels);
			} else {
				mFragMap.setHotels(hotels, 0);
			}
			to = mFragMap;
		} else {
			to = mFragDetails;
		}
		if (to == mCurrentFrag) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrentFrag != null) {
			ft.hide(mCurrentFrag);
		}
		if (to.isAdded()) {
			ft.show(to);
		} else {
			ft.add(id_container, to);
		}
		ft.commitAllowingStateLoss();
		mCurrentFrag = to;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 地图页按返回回到详情
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentFrag != mFragDetails) {
			switchContent(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
