/*
 * Runs the hotel home screen: a pull-zoom recycler list of hotels for one city, a header bar,
 * weather and address info passed to the list adapter, and a banner pager that advances by itself.
 * The search conditions live in one request JSON, mReqJson. City, tag and paging events change it,
 * then prepareToRequest resets paging and calls load, which either asks for a location when no
 * city is known or sends the list request through loadDataSimple. Responses are appended to
 * mHotels, which the adapter shares, and fromId carries the server's paging cursor into the next
 * onLoadMore.
 */
package com.syrevex.hotel.ui.frag;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.nineoldandroids.view.ViewHelper;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Pattern;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.events.EvAttentionIdGot;
import com.syrevex.hotel.events.EvCityChange;
import com.syrevex.hotel.events.EvHotelDetailsAttentionChanged;
import com.syrevex.hotel.events.EvTagListSelected;
import com.syrevex.hotel.fixed.FixedSpeedScroller;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.model.HotelBean;
import com.syrevex.hotel.model.HotelTag;
import com.syrevex.hotel.model.ModHotel;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.recycler.DefaultAdapter;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.recycler.LoadMoreAdapter;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.act.ChooseCityListActivity;
import com.syrevex.hotel.ui.act.HotelDetailsActivity;
import com.syrevex.hotel.ui.act.HotelSearchActivity;
import com.syrevex.hotel.ui.act.WebViewActivity;
import com.syrevex.hotel.ui.adapter.HomeListAdapter;
import com.syrevex.hotel.ui.holder.ResultUnSuccessView;
import com.syrevex.hotel.ui.widget.PullZoomRecyclerView;
import com.syrevex.hotel.utils.ImageLoaderHelper;
import com.torvalin.frame.listener.ZFOnClickListener;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.adapter.BasePager;
import com.torvalin.frame.ui.adapter.ZFOnPagerChanger;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.DateUtils;
import com.torvalin.frame.utils.DrawableUtils;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.NetworkUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VersionUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the header buttons, on recycler rows and on AdapterView rows, and takes
 * load-more callbacks from the adapter, while overriding BaseFragment's createSuccessView and load
 * hooks.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FragHomeRecycler extends BaseFragment<JSONObject> implements AdapterView.OnItemClickListener, DefaultAdapter.OnItemClickListener, LoadMoreAdapter.OnLoadMoreListener {

    private PullZoomRecyclerView mListView;
    private HomeListAdapter mAdapter;
    // Kept so that prepareToRequest can cancel a list request still in flight before it starts a
    // new search.
    private JsonObjectRequest mRequestHotelList;

    // The host activity must implement this, because onActivityCreated casts the activity to this
    // type and a host without it throws ClassCastException there.
    public interface OnClickLeftMenu {
        void onClickLeftMenu(int id);
    }

    private OnClickLeftMenu onClickMenu;
    // The same array instance is handed to HomeListAdapter, so rows only change after it is edited
    // here and the adapter is notified.
    private JSONArray mHotels = new JSONArray();
    private ResultUnSuccessView resultView;
    // Paging cursor. When it is 0, the next response replaces the list instead of adding to it.
    // After each response it holds the server's fromId.
    private int fromId;
    // One request body reused for every list request; the event handlers change single keys in it
    // instead of building it again.
    private JSONObject mReqJson;
    private String mCityName;
    private List<String> mSelectedTag = new ArrayList<String>();

    private TextView rightButton;

    /**
     * header viewPager
     */
    private ViewPager mHeaderViewPager;
    private LinearLayout mDotContainer;
    // Number of real banners, used to map the pager's virtual position back to a dot index.
    private int mHeaderPagerCount;
    private HeaderPagerTask mHeaderPagerTask;
    // Delay between automatic banner advances; the countdown starts again on every page selection.
    private int mHeaderTaskTime = 5000; //  millis

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so events arrive during the whole fragment lifetime,
        // including while the view is gone.
        EventBus.getDefault().register(this);
        mCityName = HotelApplication.getInstance().getCityName();
        // Must run after mCityName is read, because the request body copies the city name at this
        // point.
        initializeConditions();
    }


    // Sets every filter to false or 0 and sets a page size of 20. It starts at fromId, which is 0
    // on first creation, and sends a copy of the current tag names as targetList.
    private void initializeConditions() {
        mReqJson = new JSONObject();
        mReqJson.put("filmyHome", false);
        mReqJson.put("addBad", false);
        mReqJson.put("maxPrice", 0);
        mReqJson.put("minPrice", 0);
        mReqJson.put("checkOutDate", 0);
        mReqJson.put("checkInDate", 0);
        mReqJson.put("timeStamp", System.currentTimeMillis());
        mReqJson.put("direction", true);
        mReqJson.put("cityName", mCityName);
        mReqJson.put("pageSize", 20);
        mReqJson.put("beginItemNumber", fromId);

        JSONArray jArr = new JSONArray();
        // Copies the tag names into a new array, so later edits to mSelectedTag do not reach the
        // request until the tag event handler rebuilds targetList.
        jArr.addAll(mSelectedTag);
        mReqJson.put("targetList", jArr);
    }

    @Override
    protected View createSuccessView() {

        RelativeLayout layout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        // Places the status view 55dp below the pull-zoom header container, so loading, empty and
        // error states show under the header and not over it.
        params.setMargins(0, PullZoomRecyclerView.getHeaderContainerHeight() + UIUtils.dip2px(55), 0, 0);
        resultView = new ResultUnSuccessView(getActivity());
        resultView.setData(ZFLoadingPage.LoadResult.Loading.getValue());
        resultView.setClickListener(new ZFOnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the list, the banner and the weather together, because any of them
                // may have failed.
                load(getContentView());
                loadHeaderData();
                getWeatherInfo(mCityName);
            }
        });
        mListView = new PullZoomRecyclerView(getActivity());
        mListView.setHasFixedSize(true);

        layout.addView(mListView,-1,-1);
        layout.addView(resultView.getRootView(), params);


        mListView.setOnPullDownListener(new PullZoomRecyclerView.OnPullDownListener() {
            @Override
            public void onPullDown(float offset) {
                // Fades the status view out while the list is pulled down. With sw = 80dp, a pull
                // of 40dp gives alpha (80−40)/80 = 0.5, and 80dp or more gives 0. An offset of
                // zero or less restores full opacity.
                int sw = UIUtils.dip2px(80);
                if (offset > 0) {
                    float mod = sw - offset;
                    if (mod < 0) mod = 0;
                    ViewHelper.setAlpha(resultView.getRootView(), mod / sw);
                } else {
                    ViewHelper.setAlpha(resultView.getRootView(), 1f);
                }

            }
        });
        mAdapter = new HomeListAdapter(mHotels, mListView);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The weather fields are non-null only if a weather response came back before the adapter
        // existed; getWeatherInfo stores the values for that case.
        mAdapter.setWeatherInfo(weather, temperature, pm25);


        mAdapter.setOnItemClickListener(this);
        mAdapter.setItemAnimator();
        mAdapter.setOnLoadMoreListener(this);


        View mHeaderView = UIUtils.inflate(R.layout.view_hotel_head);


        rightButton = (TextView) mHeaderView.findViewById(R.id.right_button_id);
        // The menu, title and city buttons all send their clicks to this fragment's onClick.
        mHeaderView.findViewById(R.id.left_button_id).setOnClickListener(this);
        mHeaderView.findViewById(R.id.base_title_tv).setOnClickListener(this);
        rightButton.setOnClickListener(this);

        if (VersionUtils.hasKitKat_19()) {
            // On API 19 and up, the top padding moves the header contents below the status bar.
            mHeaderView.setPadding(0, SystemUtils.getStatusBarHeight(), 0, 0);
        }
        mListView.initData(mHeaderView);
        layout.addView(mHeaderView, -1, -2);
        // These two calls come after the adapter and rightButton are created, because
        // setHolderAddress writes to the adapter and setCityName writes to rightButton.
        setHolderAddress();
        setCityName(mCityName);

        loadHeaderData();

        return layout;
    }


    @Override
    protected void load(ZFLoadingPage loading) {
        // A null loading page makes this a no-op, so no request is sent.
        if (loading != null) {
            loading.onResponse(null);
            resultView.setData(ZFLoadingPage.LoadResult.Loading.getValue());
            // With no city known, no list request goes out here. Offline shows the network error.
            // Online starts a location lookup, and onEventMainThread(EvCityChange) is the path in
            // this class that later sets a city and reloads.
            if (StringUtils.isBlank(mCityName)) {
                LogU.i("Frag home city==" + mCityName);
                if (!NetworkUtils.isAvailable(getActivity())) {
                    resultView.setData(ZFLoadingPage.LoadResult.Error_Net.getValue());
                } else {
                    LocationManager.getInstance().initLocInfo();
                }
            } else {
                loadDataSimple();
            }
        }
    }


    /**
     * 按当前条件加载酒店列表
     */
    private void loadDataSimple() {

        // One callback serves both the first page and load-more. The value of fromId when the
        // response arrives decides which case applies.
        OnLoadFinishAdapter<JSONObject> loader = new OnLoadFinishAdapter<JSONObject>() {


            @Override
            public void onResponse(JSONObject jObj) {
                boolean first = false;
                // Starts as Empty, so a first page with no items, or one that fails to parse,
                // shows the empty state.
                int result = ZFLoadingPage.LoadResult.Empty.getValue();
                try {
                    JSONArray jArr = ModHotel.getVoList(jObj);

                    // fromId 0 means a new search, so earlier rows are dropped and only this
                    // response may change the status view.
                    if (fromId == 0) {
                        mHotels.clear();
                        first = true;
                    }
                    if (jArr != null && jArr.size() > 0) {
                        mHotels.addAll(jArr);
                        result = ZFLoadingPage.LoadResult.Success.getValue();
                    }
                    // Stores the server's cursor for the next onLoadMore.
                    fromId = jObj.getIntValue("fromId");
                } catch (Exception e) {
                }
                // This runs outside the try block, so a parse failure above still updates the
                // load-more footer. A value of 1 means more pages remain and 0 means none; a null
                // reply or one without haveData counts as none.
                mAdapter.setState(Model.haveData(jObj) ? HomeListAdapter.state_has_more : HomeListAdapter.state_no_more);
                // Only a first page changes the status view; later pages report through the footer
                // state alone.
                if (first) {
                    resultView.setData(result);
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first page shows a full-screen error, with the network variant for
                // Volley's NetworkError. A failed later page keeps the rows and puts the footer in
                // its error state.
                if (fromId == 0) {
                    int result = ZFLoadingPage.LoadResult.Error.getValue();
                    if (error != null && error instanceof NetworkError) {
                        result = ZFLoadingPage.LoadResult.Error_Net.getValue();
                    }
                    resultView.setData(result);
                } else {
                    mAdapter.setState(HomeListAdapter.state_error);
                }
            }
        };
        // The request is kept so that a later search can cancel it through prepareToRequest.
        mRequestHotelList = RequestApi.searchHotelsCommon(getAct().getReqTag(), mReqJson, loader);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnClickMenu((OnClickLeftMenu) getActivity());
        // A blank city makes getWeatherInfo do nothing; weather is also asked for again on retry
        // and on a city change.
        getWeatherInfo(mCityName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_button_id:
                if (onClickMenu != null) {
                    // Passes 3 to the host.
                    onClickMenu.onClickLeftMenu(3);
                }
                break;
            case R.id.base_title_tv:
                Intent intent1 = new Intent(getActivity(), HotelSearchActivity.class);
                // Opens search with the current city so the search starts in the same city.
                intent1.putExtra("base_in_data", mCityName);
                UIUtils.startAct(intent1);
                break;
            case R.id.right_button_id:
                Intent intent = new Intent(getActivity(), ChooseCityListActivity.class);
                UIUtils.startAct(intent);
                break;

            default:
                break;
        }
    }


    @Override
    public void onItemClick(DefaultHolder holder, int pos) {
        // The first two adapter positions are not hotel rows. Position 2 maps to object 0 and
        // positions 0 and 1 are ignored.
        pos = pos - 2;
        if (pos >= 0) {
            Object item = mAdapter.getObject(pos);
            if (item != null) {
                JSONObject parseObject = (JSONObject) item;
                Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
                intent.putExtra("base_in_data", parseObject.toJSONString());
                UIUtils.startAct(intent);
            }
        }

    }


    @Override
    public void onLoadMore(int size) {
        // The size argument is ignored; the next page starts from the cursor the server last
        // returned.
        mReqJson.put("beginItemNumber", fromId);
        loadDataSimple();
    }


    public void setOnClickMenu(OnClickLeftMenu onClickMenu) {
        this.onClickMenu = onClickMenu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Object item = parent.getAdapter().getItem(position);
        if (item != null) {
            JSONObject parseObject = (JSONObject) item;
            HotelBean.Hotel hotel = JSON.parseObject(parseObject.toJSONString(),
                    HotelBean.Hotel.class);
            Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
            intent.putExtra("base_in_data", hotel);
            intent.putExtra("base_in_data1", mReqJson.toJSONString());
            UIUtils.startAct(intent);
        }
    }


    public void onEventMainThread(EvAttentionIdGot event) {
        if (mAdapter != null) {
            // Only redraws the rows; no hotel data is changed here.
            mAdapter.notifyDataSetChanged();
        }
    }

    // Finds the first hotel with the same hotelId, copies its isFollow flag and updates the
    // application's attention ids. Removing and re-adding at index i keeps the row in the same
    // place. If nothing matches, the list is still redrawn.
    public void onEventMainThread(EvHotelDetailsAttentionChanged event) {
        JSONObject hotel = event.getHotel();
        int hid = hotel.getIntValue("hotelId");
        for (int i = 0; i < mHotels.size(); i++) {
            JSONObject jsonObject = mHotels.getJSONObject(i);
            if (mHotels.getJSONObject(i).getInteger("hotelId") == hid) {
                jsonObject.put("isFollow", hotel.getIntValue("isFollow"));
                if (hotel.getIntValue("isFollow") == 1) {
                    HotelApplication.getInstance().getAttentionIds().add(hid);
                } else {
                    HotelApplication.getInstance().getAttentionIds().remove(hid);
                }
                mHotels.remove(i);
                mHotels.add(i, jsonObject);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    public void onEventMainThread(EvCityChange city) {
        // A blank city beforehand means the banner may never have loaded, so it is fetched once a
        // city arrives.
        if (StringUtils.isBlank(mCityName)) {
            loadHeaderData();
        }
        String cityName = city.getCityName();
        LogU.d(DateUtils.currentTime() + " fragHotel city onEventMainThread==" + cityName);
        if (StringUtils.isBlank(cityName)) {

            // The catch covers events that arrive before createSuccessView has created resultView.
            try {
                resultView.setData(ZFLoadingPage.LoadResult.Error.getValue());
            } catch (Exception e) {
            }
        } else {
            // Reloads only for a new city or an empty list. For example, the same city arriving
            // again while 20 hotels are shown is ignored, but the same city with an empty list
            // retries.
            if (!StringUtils.isEquals(cityName, mCityName) || mHotels.size() == 0) {
                // setCityName runs first so the request body and the weather call both get the new
                // name.
                setCityName(cityName);
                mReqJson.put("cityName", mCityName);
                prepareToRequest();
                setHolderAddress();
                getWeatherInfo(mCityName);
            }
        }

    }


    public void onEventMainThread(EvTagListSelected eventTag) {
        // The new selection replaces the old tags. The add-bed and filmyHome flags are copied from
        // the event too.
        mSelectedTag.clear();
        List<HotelTag> list = eventTag.getList();
        for (HotelTag tag : list) {
            mSelectedTag.add(tag.getTagname());
        }
        JSONArray jarr = new JSONArray();
        jarr.addAll(mSelectedTag);
        mReqJson.put("targetList", jarr);
        mReqJson.put("addBad", eventTag.isAddbed());
        mReqJson.put("filmyHome", eventTag.isFilmyHome());
        // With no city yet the new conditions wait in mReqJson for a later load; otherwise the
        // search reloads from the first page.
        if (StringUtils.isBlank(mCityName)) {
            LocationManager.getInstance().initLocInfo();
        } else {
            mReqJson.put("cityName", mCityName);
            setCityName(mCityName);
            prepareToRequest();
        }
    }

    // Shows the located address only when the located city name contains the chosen city name as a
    // substring. Any other case passes null, which lets the adapter clear an address shown
    // earlier.
    private void setHolderAddress() {
        String addr = null;
        BDLocation location = LocationManager.getInstance().getLocation();
        if (location != null && !StringUtils.isBlank(location.getCity())) {
            if (!StringUtils.isBlank(mCityName) && location.getCity().contains(mCityName)) {
                addr = LocationManager.getInstance().getAddress();
            }
        }
        if (mAdapter != null) {
            mAdapter.setAddressInfo(addr);
        }
    }

    private void prepareToRequest() {
        // The catch covers calls made before resultView exists.
        try {
            resultView.setData(ZFLoadingPage.LoadResult.Loading.getValue());
        } catch (Exception e) {
        }
        // Back to the first page. Clearing the list and notifying right away removes the old
        // city's rows before the new response arrives.
        fromId = 0;
        mHotels.clear();
        mAdapter.notifyMyDataChange();

        mListView.showTitle();

        mReqJson.put("beginItemNumber", fromId);
        // Cancels the earlier request so that a late response cannot add its rows to the new
        // search.
        if (mRequestHotelList != null) {
            mRequestHotelList.cancel();
        }
        load(getContentView());
    }


    // Used only when a weather response arrives before the adapter exists; createSuccessView
    // passes them to the adapter.
    private String temperature, weather, pm25;

    private void getWeatherInfo(String city) {
        if (!StringUtils.isBlank(city)) {

            Map<String, String> params = new HashMap<>();
            params.put("cityName", city);
            RequestApi.getWeatherInfo(getAct().getReqTag(), params, new OnLoadFinishAdapter<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // An unavailable response clears the weather display, while a network error
                    // only logs and keeps the values shown.
                    if (Model.isAvailable(response)) {

                        JSONObject obj = Model.getVo(response);
                        String temperature = obj.getString("curTemp");
                        String pm25 = obj.getString("pm25");
                        String weather = obj.getString("weather");

                        if (mAdapter != null) {
                            mAdapter.setWeatherInfo(weather, temperature, pm25);
                        } else {
                            FragHomeRecycler.this.weather = weather;
                            FragHomeRecycler.this.temperature=temperature;
                            FragHomeRecycler.this.pm25=pm25;
                        }

                    } else {
                        if (mAdapter != null) {
                            mAdapter.setWeatherInfo(null, null, null);
                        }

                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogU.i("获取天气出错" + (error == null ? "null" : error.getClass().getSimpleName()));

                }
            });
        }
    }


    // Stores the name even when it is blank. The button text changes only for a non-blank name,
    // and only once the header view exists.
    public void setCityName(String city) {
        this.mCityName = city;
        if (!StringUtils.isBlank(mCityName)) {
            if (rightButton != null) {
                rightButton.setText(mCityName);

            }
        }
    }

    @Override
    public void onResume() {
        // Redraws all rows each time the fragment resumes.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void loadHeaderData() {
        // Only an available response with at least one picture replaces the banner; any other
        // result leaves the current banner in place.
        RequestApi.commonHomeHeaderPic(getReqTag(), new OnLoadFinishAdapter<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (Model.isAvailable(response)) {
                    JSONArray voList = Model.getVoList(response);
                    if (voList != null && voList.size() > 0) {

                        addViewPager(voList);

                    }
                }
            }
        });

    }


    /**
     * 添加 header 轮播 pager
     */
    @SuppressWarnings("deprecation")
    private void addViewPager(final JSONArray arr) {
        // The banner goes into the adapter's header container, so nothing is built before the
        // adapter exists.
        if (mAdapter == null) return;

        mHeaderPagerCount = arr.size();
        BasePager<JSONObject> pagerAdapter = new BasePager<JSONObject>(arr) {

            @Override
            protected View createItem(ViewGroup container, int position) {
                // Folds the virtual position onto the real list. For example, with 3 banners,
                // position 31 shows banner 1.
                int i = position % arr.size();

                final JSONObject jsonObject = arr.getJSONObject(i);
                // Puts the banner's fileName into the image URL template.
                String url = Pattern.replace("http://static.hotelapp.example/headPic/{name}", new String[]{"{name}"}, new String[]{jsonObject.getString("fileName")});
                ImageView imageView = new ImageView(getAct());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderHelper.loadImageWithoutDe(imageView, url);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A banner with a blank url opens nothing when tapped.
                        String url = jsonObject.getString("url");
                        if (!StringUtils.isBlank(url)) {
                            UIUtils.startAct(WebViewActivity.class, url);
                        }
                    }
                });
                return imageView;
            }

            @Override
            public int getCount() {
                // With two or more banners the count is Integer.MAX_VALUE, so swiping never
                // reaches an end. A single banner gives exactly one page and no cycling.
                return arr.size() > 1 ? Integer.MAX_VALUE : arr.size();
            }
        };
        // The pager and dot column are built once; later calls only swap the pager adapter.
        if (mHeaderViewPager == null) {
            mHeaderViewPager = new ViewPager(getAct());
            mHeaderViewPager.addOnPageChangeListener(new OnPagerChanger());
            try {
                // 通过反射控制viewPager 切换速度
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(mHeaderViewPager.getContext(), new DecelerateInterpolator());
                field.set(mHeaderViewPager, scroller);
                scroller.setDuration(500);
            } catch (Exception e) {
            }
            mDotContainer = new LinearLayout(getAct());
            mDotContainer.setOrientation(LinearLayout.VERTICAL);
            mDotContainer.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = UIUtils.dip2px(20);
            // Places the dots on the right edge, 35dp below the action bar height.
            layoutParams.topMargin = UIUtils.getDimens(R.dimen.action_bar_height) + UIUtils.dip2px(35);
            mAdapter.getHeaderContainer().addView(mHeaderViewPager, -1, -1);
            mAdapter.getHeaderContainer().addView(mDotContainer, layoutParams);
        }
        mHeaderViewPager.setAdapter(pagerAdapter);
        // Stops any pending advance before the adapter changes, so an old task cannot move the new
        // pager.
        UIUtils.getMainHandler().removeCallbacks(mHeaderPagerTask);
        if (mHeaderPagerCount > 1) {
            mHeaderPagerTask = new HeaderPagerTask();
            // Starts at count×10, for example item 30 for 3 banners, which is banner 0 and leaves
            // room to swipe backward. The page change reaches OnPagerChanger, which draws the dots
            // and schedules the first advance.
            mHeaderViewPager.setCurrentItem(mHeaderPagerCount * 10);
        }


    }


    private class OnPagerChanger extends ZFOnPagerChanger {
        @Override
        public void onPageSelected(int position) {
            // Each selection, manual or automatic, draws the dots again and restarts the 5-second
            // countdown, so a user swipe delays the next automatic advance.
            int i = position % mHeaderPagerCount;
            refreshDots(i);
            UIUtils.getMainHandler().removeCallbacks(mHeaderPagerTask);
            UIUtils.getMainHandler().postDelayed(mHeaderPagerTask, mHeaderTaskTime);
        }
    }

    // Rebuilds every dot on each call. The selected dot is 12dp wide and opaque white; the others
    // are 6dp and translucent.
    private void refreshDots(int position) {
        if (mDotContainer == null || getAct() == null) return;
        mDotContainer.removeAllViews();
        int dp6 = UIUtils.dip2px(6), dp12 = UIUtils.dip2px(12);
        for (int i = 0; i < mHeaderPagerCount; i++) {
            GradientDrawable gradientDrawable = DrawableUtils.createDrawable(position == i ? 0xffffffff : UIUtils.getColor(R.color.tran_white_88), 0, 8);
            View image = new View(getAct());
            image.setBackgroundDrawable(gradientDrawable);
            image.setPadding(0, dp6, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position == i ? dp12 : dp6, dp6);
            params.topMargin = dp6;
            mDotContainer.addView(image, params);
        }
    }

    /**
     * Cycle task
     */
    private class HeaderPagerTask implements Runnable {
        @Override
        public void run() {
            // Moves one page forward and does not post itself again; onPageSelected posts the next
            // run.
            if (mHeaderViewPager != null && mHeaderViewPager.getAdapter().getCount() >= 1 && mDotContainer != null) {
                int currentItem = mHeaderViewPager.getCurrentItem() + 1;
                mHeaderViewPager.setCurrentItem(currentItem);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the automatic advance once the view is gone, so the task no longer touches a pager
        // that is off screen.
        UIUtils.getMainHandler().removeCallbacks(mHeaderPagerTask);
    }
}
