/*
 * Lists a hotel's equipment as rows of icon and name; the rows come from codes in the host intent
 * and the names from a code table. onCreate fills mEquips, takes the table from the preference
 * cache if present, and requests a fresh table every time. A response replaces mTotalEquipments,
 * rewrites the cache and refreshes the list. Each EquipHolder looks up its code in the shared
 * table when drawn. The host must be FragContainerActivity, which onCreate casts to.
 */
package com.syrevex.hotel.ui.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.syrevex.hotel.ui.widget.ZFListView;
import com.syrevex.hotel.utils.DialogTool;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.adapter.BaseAdapter;
import com.torvalin.frame.ui.holder.BaseHolder;
import com.torvalin.frame.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragHotelDeEquipments extends BaseFragment<String> {

	private EquipAdapter equipAdapter;
	private List<String> mEquips = new ArrayList<>();
	private JSONArray mTotalEquipments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((FragContainerActivity) getActivity()).getMineActionBar().setTextTitle("酒店设施");
		// The array holds equipment codes; a missing extra leaves the list empty.
		String[] arr = getActivity().getIntent().getStringArrayExtra("base_in_data");
		if (arr != null) {
			mEquips.addAll(Arrays.asList(arr));
		}

		String cachedEquipments = Prefer.getInstense("cache_j_string").getString("cache_equipments");
		// With a cached table, rows get names at once; without one, a loading dialog covers the
		// first request.
		if (cachedEquipments != null) {
			mTotalEquipments = JSON.parseArray(cachedEquipments);
		} else {
			DialogTool.newInstance().loadingDialog(getActivity());
		}
		RequestApi.getEquipments(getAct().getReqTag(), new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DialogTool.newInstance().dismissLoadingDialog();
				JSONArray voList = Model.getVoList(response);
				// A response without a vo list keeps the old table and cache.
				if (voList != null) {
					mTotalEquipments = voList;
					Prefer.getInstense("cache_j_string").putString("cache_equipments", voList.toJSONString());
				}
				// The response may arrive before createSuccessView has built the adapter, hence
				// the null check. Once the adapter exists, the refresh re-runs refreshView so rows
				// pick up their names.
				if (equipAdapter != null) {
					equipAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// On failure the table stays as cached, or stays null, in which case rows show no
				// names.
				DialogTool.newInstance().dismissLoadingDialog();
			}
		});

	}

	@Override
	protected View createSuccessView() {
		ZFListView listView = new ZFListView(getActivity());
		listView.setPadding(0, 25, 0, UIUtils.dip2px(12f));
		listView.setDividerHeight(0);
		if (mEquips != null) {
			equipAdapter = new EquipAdapter(listView, mEquips);
			listView.setAdapter(equipAdapter);
		}
		return listView;
	}

	private class EquipAdapter extends BaseAdapter<String> {
		public EquipAdapter(AbsListView listView, List<String> equips) {
			super(listView, equips);
		}

		@Override
		protected BaseHolder<String> createViewHolder() {
			return new EquipHolder(getActivity());
		}
	}

	private class EquipHolder extends BaseHolder<String> {

		private TextView text;
		private ImageView imgHeader;

		public EquipHolder(Context context) {
			super(context);
		}

		@Override
		protected View initView() {
			View view = UIUtils.inflate(R.layout.zf_simple_list_item);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.layFirst);
			layout.setGravity(Gravity.CENTER);
			int pad = UIUtils.dip2px(6f);
			layout.setPadding(0, pad, 0, pad);
			text = (TextView) view.findViewById(R.id.text);
			imgHeader = (ImageView) view.findViewById(R.id.imgHeader);
			return view;
		}

		@Override
		protected void refreshView() {
			String data = getData();
			// Linear search for the code; the first match wins. With no table yet or no match, the
			// text is left empty rather than showing what the recycled view last showed.
			text.setText("");
			for (int i = 0; mTotalEquipments != null && i < mTotalEquipments.size(); i++) {
				String code = mTotalEquipments.getJSONObject(i).getString("code");
				// A table entry without a code makes code null and this throws.
				if (code.equals(data)) {
					text.setText(mTotalEquipments.getJSONObject(i).getString("meaning"));
					break;
				}
			}

			try {
				// The icon URL uses the code itself, e.g. code wifi gives
				// .../icon/equipments/wifi.png. It loads even when no name was found.
				String url = Pattern.replace("http://images.example/icon/equipments/{uuid}.png",
						new String[] { "{uuid}" }, new String[] { data });
				ImageLoaderHelper.loadImageWithoutDe(imgHeader, url);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
