/*
 * Shows a city list sorted with PinyinComparator, with a search box that filters by prefix and a
 * side letter bar that jumps to a section. A city list cached as JSON in preferences is shown
 * first, then the getCityList reply replaces it on screen and in the cache. Tapping a city stores
 * its name in HotelApplication and posts it on EventBus as a String and as an EvCityChange. When
 * opened with From_Search, it also returns the name as result 200 under "base_in_data", then
 * finishes. resultTotalList is what filtering reads, adapterList is what it writes, and cityList
 * is what the adapter currently shows.
 */
package com.syrevex.hotel.ui.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.events.EvCityChange;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.City;
import com.syrevex.hotel.model.CityList;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.view.ActionBarView;
import com.syrevex.hotel.ui.view.ClearEditText;
import com.syrevex.hotel.ui.view.SideBar;
import com.syrevex.hotel.utils.DialogTool;
import com.syrevex.hotel.utils.PinyinComparator;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ChooseCityListActivity extends BaseActivity {

	/**
	 * Latest parsed server reply; empty until one arrives.
	 */
	private CityList resultTotal = new CityList();
	private List<City> resultTotalList = new ArrayList<City>();
	/**
	 * Filter output, cleared and refilled by each filterData call. After the first filter the
	 * adapter shows this same list object.
	 */
	List<City> adapterList = new ArrayList<City>();
	private ClearEditText mClearEditText;
	private ListView listview;
	private SideBar sideBar;
	private TextView dialog, mTextview;
	/**
	 * List the adapter reads: setAdapterInfo points it at a parsed list sorted in place, and
	 * updateListView swaps in the filter output.
	 */
	private List<City> cityList;
	private PinyinComparator pinyinComparator;
	private ActionBarView actionBarView;
	private RequestQueue newRequestQueue;
	private String mCityName;
	private String upCityName;
	/**
	 * Cached reply text, set only when the cache is read. Blank means no usable cache, and the
	 * search and side-bar handlers branch on that.
	 */
	String cityListPrefer;

	/**
	 * Callers pass this as "base_in_from" to get the chosen name back as the result.
	 */
	public static final int From_Search = 0x0001;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city_choose_list);

		newRequestQueue = getReqQueue();

		actionBarView = new ActionBarView(this);
		// The action bar is built in code and added to titleContainer, with a 5 dp shadow image in
		// titleContainer2.
		FrameLayout titleContainer = (FrameLayout) getViewById(R.id.titleContainer);
		FrameLayout titleContainer2 = (FrameLayout) getViewById(R.id.titleContainer2);
		ImageView imageShadow = new ImageView(this);
		imageShadow.setImageResource(R.drawable.sd_action_bar_bottom);
		titleContainer2.addView(imageShadow, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(5));
		titleContainer.addView(actionBarView.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mCityName = HotelApplication.getInstance().getCityName();
		if (StringUtils.isBlank(mCityName)) {
			actionBarView.setTextTitle("选择城市");
		} else {
			actionBarView.setTextTitle("当前城市-" + mCityName);
		}

		pinyinComparator = new PinyinComparator();
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		listview = (ListView) findViewById(R.id.listview);
		mTextview = (TextView) findViewById(R.id.textView);
		// The empty view shows whenever the adapter has no rows, e.g. before any data loads or
		// when a filter matches nothing.
		listview.setEmptyView(mTextview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent != null && parent.getAdapter() != null) {
					// The adapter returns the entry from whatever list it currently shows, so
					// after filtering the tapped row maps to the filtered city.
					City info = (City) parent.getAdapter().getItem(position);
					upCityName = info.getCityName();

					// Only search callers get a result; other callers learn of the choice only
					// through the application and the posted events.
					if (getIntent().getIntExtra("base_in_from", -1) == From_Search) {
						Intent data = new Intent().putExtra("base_in_data", info.getCityName());
						setResult(200, data);
					}
					HotelApplication.getInstance().setCityName(info.getCityName());
					EventBus.getDefault().post(info.getCityName());
					EventBus.getDefault().post(new EvCityChange(info.getCityName()));
					finish();

				}
			}
		});
		requestData();
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			return activeNetInfo.isConnected();
		}
		return false;
	}

	private void requestData() {
		// The cached reply is read before the request, so the list appears and filters even when
		// offline; the fresh reply overwrites this cache. A cache that cannot be read counts as none.
		cityListPrefer = Prefer.getInstense("cache_j_string").getString("cache_city_list2", "");
		if (!StringUtils.isBlank(cityListPrefer)) {
			try {
				CityList result = JSON.parseObject(cityListPrefer, CityList.class);
				if (result.getVoList() != null && result.getVoList().size() > 0) {
					// The cached cities also go into resultTotalList, so filtering works before
					// the server replies.
					resultTotalList.addAll(result.getVoList());
					setAdapterInfo(result);
				}
			} catch (Exception e) {
				cityListPrefer = "";
			}
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("zimu", "");
		RequestApi.getCityList(getReqTag(), param, new OnLoadFinishAdapter<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The loading dialog is dismissed on both the reply and the error path.
				DialogTool.newInstance().dismissLoadingDialog();
				if (response != null) {
					try {
						resultTotal = JSON.parseObject(response.toJSONString(), CityList.class);
						// The server's list replaces the cached one that filtering used so far.
						resultTotalList = new ArrayList<City>(resultTotal.getVoList());
					} catch (Exception e) {
						// A reply that fails to parse returns before caching, so the old cache and
						// the list on screen stay. A reply without voList also ends here, since
						// copying a null list throws.
						return;
					}
					// Only a reply that parsed is cached, so the next open can read it.
					Prefer.getInstense("cache_j_string").putString("cache_city_list2", response.toJSONString());
				}
				// A null reply leaves the list shown as is.
				if (resultTotal.getVoList() != null && resultTotal.getVoList().size() > 0) {
					// A new adapter is built over the full sorted list, so a filter typed before
					// the reply no longer applies.
					setAdapterInfo(resultTotal);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogTool.newInstance().dismissLoadingDialog();
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With a cache, typing filters at once. Without one, typing does nothing while
				// offline; online, the server list is added to adapterList and filterData is
				// called, which clears and rebuilds adapterList from resultTotalList.
				// cityListPrefer is not updated by the reply, so a session that started without a
				// cache keeps taking this path.
				if (!StringUtils.isBlank(cityListPrefer)) {
					filterData(s);
				} else {
					if (!isConnected(ChooseCityListActivity.this)) {
						return;
					}

					if (!StringUtils.isBlank(cityListPrefer)) {
						filterData(s);
					} else if (resultTotal.getVoList() != null && resultTotal.getVoList().size() > 0) {
						adapterList.addAll(resultTotal.getVoList());
						if (adapterList != null && adapterList.size() > 0) {
							filterData(s);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (!StringUtils.isBlank(cityListPrefer)) {
					// The touched letter's char code is the section. Touching "B" looks up 66 and
					// selects the first city whose spelling starts with b or B.
					// getPositionForSection returns -1 if none does.
					int position = adapter.getPositionForSection(s.charAt(0));
					listview.setSelection(position);
				} else {
					if (!isConnected(ChooseCityListActivity.this)) {
						return;
					}

					if (!StringUtils.isBlank(cityListPrefer)) {
						int position = adapter.getPositionForSection(s.charAt(0));
						listview.setSelection(position);
					} else {
						if (adapterList != null && adapterList.size() > 0) {
							int position = adapter.getPositionForSection(s.charAt(0));
							listview.setSelection(position);
						} else if (resultTotal.getVoList() != null && resultTotal.getVoList().size() > 0) {
							int position = adapter.getPositionForSection(s.charAt(0));
							listview.setSelection(position);
						}
					}
				}
			}
		});
	}

	private CityListAdapter adapter;

	/**
	 * Sorts the reply's own list in place and builds a new adapter over it.
	 */
	private void setAdapterInfo(CityList result) {
		if (result != null && result.getVoList() != null) {
			cityList = result.getVoList();
			Collections.sort(cityList, pinyinComparator);
			adapter = new CityListAdapter();
			listview.setAdapter(adapter);
		}
	}

	@SuppressLint("DefaultLocale")
	public void filterData(CharSequence s) {

		adapterList.clear();
		// Blank input restores the full list, cached or from the server.
		if (StringUtils.isBlank(s.toString())) {
			adapterList.addAll(resultTotalList);
		} else {
			for (City city : resultTotalList) {
				String name = city.getCityName().toLowerCase();
				String pinyin = city.getSpelling().toLowerCase();
				String jp = city.getJianpin().toLowerCase();
				if (name.startsWith(s.toString().toLowerCase()) || pinyin.startsWith(s.toString().toLowerCase())
						|| jp.startsWith(s.toString().toLowerCase())) {
					adapterList.add(city);
				}
			}
		}
		// Sorting after filtering keeps each letter's cities together, which getPositionForSection
		// needs to find where a section starts.
		Collections.sort(adapterList, pinyinComparator);
		adapter.updateListView(adapterList);
	}

	class CityListAdapter extends BaseAdapter implements SectionIndexer {

		public void updateListView(List<City> list) {
			// Shows the given list object itself rather than a copy, so later changes to that list
			// change the rows.
			cityList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(ChooseCityListActivity.this, R.layout.item_choose_city, null);
				viewHolder = new ViewHolder();
				viewHolder.cityName = (TextView) convertView.findViewById(R.id.cityname);
				viewHolder.cityLetter = (TextView) convertView.findViewById(R.id.cityletter);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (cityList != null) {
				City info = cityList.get(position);
				// A row is first in its section when the section's first position equals its own.
				// In "anshan", "baoding", "beijing", section B starts at 1, so row 1 is first and
				// row 2 is not.
				int section = getSectionForPosition(position);
				if (position == getPositionForSection(section)) {
					viewHolder.cityLetter.setVisibility(View.VISIBLE);
					viewHolder.cityLetter.setText(info.getSpelling().substring(0, 1).toUpperCase());
				} else {
					viewHolder.cityLetter.setVisibility(View.GONE);
				}
				viewHolder.cityLetter.setVisibility(View.GONE);
				viewHolder.cityName.setText(info.getCityName());
			}
			return convertView;
		}

		@Override
		public int getSectionForPosition(int position) {
			// First letter of the spelling, upper-cased, as a char code; "beijing" gives 'B',
			// which is 66.
			return cityList.get(position).getSpelling().substring(0, 1).toUpperCase().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// Linear scan from the top, so the first match is the section start only because the
			// list is sorted. Returns -1 when no city has that letter.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = cityList.get(i).getSpelling().substring(0, 1);
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		private String getAlpha(String str) {
			// Upper-cased first character after trimming, or "#" when it is not A to Z; "
			// shanghai" gives "S", "1city" gives "#".
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

	}

	/**
	 * Kept in each row view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView cityLetter;
		TextView cityName;

	}
}
