/*
 * Shows hotel search results in a RecyclerView that loads further pages as the user scrolls. The
 * first page arrives in checkResult, which refills mItems, sets the adapter's load-more state from
 * "haveData" and shows Success, Empty or Error on an overlay. Later pages go through onLoadMore,
 * which sends the stored fromId cursor as "beginItemNumber"; MineLoader then appends the new rows.
 * mItems is the list the adapter was built with, so it is only cleared and refilled in place. The
 * fragment is registered with EventBus from onCreate to onDestroy so attention-change events can
 * redraw the rows.
 */
package com.syrevex.hotel.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.events.EvHotelDetailsAttentionChanged;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.recycler.DefaultAdapter;
import com.syrevex.hotel.recycler.DefaultHolder;
import com.syrevex.hotel.recycler.LoadMoreAdapter;
import com.syrevex.hotel.ui.act.HotelDetailsActivity;
import com.syrevex.hotel.ui.adapter.HotelSearchAdapter;
import com.syrevex.hotel.ui.holder.ResultUnSuccessView;
import com.syrevex.hotel.ui.view.SearchConditionView;
import com.torvalin.frame.listener.OnLoadFinishListener;
import com.torvalin.frame.listener.ZFOnClickListener;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.UIUtils;

import de.greenrobot.event.EventBus;

public class FragSearchResult extends BaseFragment<JSONObject> implements
        LoadMoreAdapter.OnLoadMoreListener, DefaultAdapter.OnItemClickListener {

    private HotelSearchAdapter mAdapter;
    /**
     * The adapter holds this same array, so replacing it instead of mutating it would leave the
     * adapter showing stale rows.
     */
    private JSONArray mItems = new JSONArray();
    /**
     * onLoadMore writes "beginItemNumber" into this object, so the caller's JSONObject is changed
     * as pages load.
     */
    private JSONObject mRequestSearch = new JSONObject();
    /**
     * Paging cursor copied from the "fromId" of the latest response, first page or later page.
     */
    private int fromId;
    private int mType;
    private ResultUnSuccessView resultView;
    private RecyclerView recyclerView;

    /**
     * Copied into the adapter only when initializeAdapter runs, so it must be set before
     * createSuccessView; the scroll listener is read on every scroll and can be set at any time.
     */
    private HotelSearchAdapter.OnClickMoreButtonListener mOnClickMoreButtonListener;
    private OnScrollChangedListener mOnScrollChangedListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Only stores the query; nothing is requested until the base class loads.
     */
    public void setRequestSearch(JSONObject requestSearch, int type) {
        mType = type;
        mRequestSearch = requestSearch;
    }

    /**
     * Needs createSuccessView to have run, since mAdapter and resultView are dereferenced. Rows
     * are cleared and redrawn before the request so old results vanish while the overlay shows
     * Loading. The response goes to getContentView(), the same listener the retry click passes to
     * load.
     */
    public void refreshData(JSONObject requestSearch, int type) {
        mType = type;
        mRequestSearch = requestSearch;
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        resultView.setData(ZFLoadingPage.LoadResult.Loading.getValue());
        loadDataByType(getContentView());
    }

    @Override
    protected View createSuccessView() {
        RelativeLayout content = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,
                -1);
        // The overlay starts 90dp below the top, leaving that strip of the list uncovered.
        params.setMargins(0,UIUtils.dip2px(90.0F),0,0);
        resultView = new ResultUnSuccessView(getActivity());
        resultView.setData(ZFLoadingPage.LoadResult.Loading.getValue());
        resultView.setClickListener(new ZFOnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the base load again, which ends in checkResult.
                load(getContentView());
            }
        });

        recyclerView = new RecyclerView(getAct());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAct());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is the total scrolled distance in pixels, not the per-event dy, so
                // listeners get an absolute position.
                int offset = recyclerView.computeVerticalScrollOffset();
                if (mOnScrollChangedListener != null) {
                    mOnScrollChangedListener.onScroll(offset);
                }
            }

        });
        // recyclerView must already exist because the adapter is constructed with it.
        initializeAdapter();
        recyclerView.setAdapter(mAdapter);

        content.addView(recyclerView);
        // Added after the list, so the overlay draws on top of it.
        content.addView(resultView.getRootView(), params);
        // The overlay starts in Success and keeps that state until checkResult sets the real one.
        resultView.setData(ZFLoadingPage.LoadResult.Success.getValue());
        return content;

    }

    private void initializeAdapter() {
        if (mItems == null) {
            mItems = new JSONArray();
        }
        mAdapter = new HotelSearchAdapter(recyclerView, mItems);
        mAdapter.setOnClickMoreButtonListener(mOnClickMoreButtonListener);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    private void loadDataByType(OnLoadFinishListener<JSONObject> listener) {
        RequestApi.searchHotelsCommon(getReqTag(), mRequestSearch, listener);
    }

    /**
     * Always returns Success, so the base page keeps this view and the real outcome shows only on
     * the overlay. Example: a valid response with an empty list clears the rows and shows Empty;
     * an invalid response leaves mItems as it was and shows Error. The adapter guard covers a
     * response that arrives before initializeAdapter has run.
     */
    @Override
    public ZFLoadingPage.LoadResult checkResult(JSONObject obj) {
        ZFLoadingPage.LoadResult loadResult = ZFLoadingPage.LoadResult.Error;
        if (mAdapter == null) {
            initializeAdapter();
        }
        if (Model.isAvailable(obj) && Model.getVoList(obj) != null) {
            JSONArray hotelVoList = Model.getVoList(obj);
            mItems.clear();
            if (hotelVoList.size() == 0) {
                loadResult = ZFLoadingPage.LoadResult.Empty;
            } else {
                loadResult = ZFLoadingPage.LoadResult.Success;
            }
            fromId = obj.getIntValue("fromId");
            mItems.addAll(hotelVoList);
            // "haveData" decides whether scrolling to the end may call onLoadMore again.
            mAdapter.setState(obj.getBooleanValue("haveData") ? LoadMoreAdapter.state_has_more : LoadMoreAdapter.state_no_more);
        }
        // Every outcome redraws, passing whether the search type is type_near.
        mAdapter.notifyMyDataChange(mType == SearchConditionView.type_near);
        resultView.setData(loadResult.getValue());
        return ZFLoadingPage.LoadResult.Success;
    }

    /**
     * itemCount is not used; the cursor alone positions the next page. Example: a first page with
     * fromId 20 makes the next request send beginItemNumber 20.
     */
    @Override
    public void onLoadMore(int itemCount) {
        mRequestSearch.put("beginItemNumber", fromId);
        loadDataByType(new MineLoader());
    }

    @Override
    public void onItemClick(DefaultHolder holder, int position) {
        // The adapter's positions are one ahead of the items, so position 1 maps to item 0; a null
        // lookup opens nothing.
        JSONObject hotel = mAdapter.getJSONObject(position-1);
        if (hotel != null) {
            Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
            // The detail screen receives the whole hotel as a JSON string under "base_in_data".
            intent.putExtra("base_in_data", hotel.toJSONString());
            startActivity(intent);
        }
    }

    /**
     * EventBus calls this on the main thread; all rows redraw, using notifyMyDataChange without
     * the near flag.
     */
    public void onEventMainThread(EvHotelDetailsAttentionChanged e) {
        mAdapter.notifyMyDataChange();
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public JSONArray getItems() {
        return mItems;
    }

    public int getType() {
        return mType;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.mOnScrollChangedListener = onScrollChangedListener;
    }

    public void setOnClickMoreButtonListener(HotelSearchAdapter.OnClickMoreButtonListener listener) {
        this.mOnClickMoreButtonListener = listener;
    }

    /**
     * Appends a later page. An invalid response sets state_error but keeps the rows already shown;
     * a valid one updates fromId even when its list is null.
     */
    private class MineLoader extends OnLoadFinishAdapter<JSONObject> {
        @Override
        public void onResponse(JSONObject rawData) {
            int state = LoadMoreAdapter.state_error;
            if (Model.isAvailable(rawData)) {
                JSONArray voList = Model.getVoList(rawData);
                fromId = rawData.getIntValue("fromId");
                if (rawData.getBooleanValue("haveData")) {
                    state = LoadMoreAdapter.state_has_more;
                } else {
                    state = LoadMoreAdapter.state_no_more;
                }
                if (voList != null) {
                    mItems.addAll(voList);
                }
            }
            mAdapter.setState(state);
            mAdapter.notifyMyDataChange(mType == SearchConditionView.type_near);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Marks the load-more row as failed before the default error handling runs.
            mAdapter.setState(LoadMoreAdapter.state_error);
            super.onErrorResponse(error);
        }
    }

    public interface OnScrollChangedListener {
        void onScroll(int offsetY);
    }

    /**
     * Delegates to the adapter, so it needs the view to have been created.
     */
    public int getTagHeight() {
        return mAdapter.getTagHeight();
    }

    public HotelSearchAdapter getAdapter(){
        return mAdapter;
    }
}
