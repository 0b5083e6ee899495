/*
 * Shows the hotel feature list in two grids, one selectable and one drawn by a line adapter. The
 * data is read from the host activity's intent rather than the fragment arguments and parsed into
 * a CharacterList. Its hin list feeds both adapters.
 */
package com.syrevex.hotel.ui.frag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.model.CharacterList;
import com.syrevex.hotel.ui.adapter.LineAdapter;
import com.syrevex.hotel.ui.adapter.MyGridViewAdapter;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店特色详情页
 */
public class FragHotelDeCharacter extends BaseFragment<JSONObject> {
	private GridView mGridView;
	private GridView lineGridview;
	View v;
	private MyGridViewAdapter adapter;
	private LineAdapter lineAdapter;
	/**
	 * Starts empty so both adapters receive a non-null list when no data arrives.
	 */
	private List<com.syrevex.hotel.model.Character> list = new ArrayList<com.syrevex.hotel.model.Character>();
	private CharacterList characterList;

	@Override
	protected View createSuccessView() {
		v = UIUtils.inflate(R.layout.frag_character);
		mGridView = (GridView) v.findViewById(R.id.myGridView);
		lineGridview = (GridView) v.findViewById(R.id.lineGridview);
		// The transparent selector removes the default press highlight; selection is tracked
		// through the adapter instead.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		String stringExtra = getActivity().getIntent().getStringExtra(
				"base_in_data");
		if (!StringUtils.isBlank(stringExtra)) {
			// Blank intent data leaves characterList null, and the grids below then stay empty.
			characterList = JSON.parseObject(stringExtra, CharacterList.class);
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only mGridView's adapter learns the selection; lineGridview is left unchanged.
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
			}
		});
		if (characterList != null) {
			// Both adapters are given this same list instance.
			list = characterList.getHin();
		}

		adapter = new MyGridViewAdapter(getActivity(), list);
		mGridView.setAdapter(adapter);

		lineAdapter = new LineAdapter(getActivity(), list);
		lineGridview.setAdapter(lineAdapter);

		return v;
	}

}
