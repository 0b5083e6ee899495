/*
 * Shows up to 30 recently browsed hotels. The ids come from the local TableHotelBrowse, are joined
 * into a comma-separated string, and are sent to getHotelListById; the same adapter used for
 * followed hotels renders the response. mTotalCount, capped at 30, decides whether load makes a
 * request at all. The whole set arrives in one response, so load-more only resets the footer. Each
 * time the page becomes visible again, the rows are recounted and the list is reloaded.
 */
package com.syrevex.hotel.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.dao.table.TableHotelBrowse;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.recycler.LoadMoreAdapter;
import com.syrevex.hotel.ui.adapter.HomeAttentionAdapter;
import com.torvalin.frame.listener.OnLoadFinishListener;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragMoreRecBrowse extends BaseFragment<JSONObject> implements LoadMoreAdapter.OnLoadMoreListener {
    private HomeAttentionAdapter mAdapter;
    private JSONArray mHotels = new JSONArray();
    private String mIdentity = "";
    private TableHotelBrowse mTable;
    /**
     * The browse table's row count, capped at 30. Zero means load skips the request entirely.
     */
    private int mTotalCount;

    public FragMoreRecBrowse(){
        LogU.v("浏览记录，new 初始化了******");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTable = new TableHotelBrowse();
        mTotalCount = mTable.count();
        // Example: a table with 45 rows gives 30, and one with 12 rows stays 12.
        if (mTotalCount > 30 ) mTotalCount = 30;
        LogU.i(" 浏览记录=="+mTotalCount);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        if (content instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) content;
            ImageView imageShadow = new ImageView(getAct());
            imageShadow.setImageResource(R.drawable.sd_action_bar_bottom);
            frame.addView(imageShadow, FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(5.0F));
        }
        return content;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) return;
        if (StringUtils.isEquals(mIdentity, mIdentity)) {
            // The rows are recounted on every show, because browsing elsewhere can add rows while
            // this page is hidden.
            mTotalCount = mTable.count();
            if (mTotalCount > 30 ) mTotalCount = 30;
            load(getContentView());
        }
    }

    @Override
    protected void load(ZFLoadingPage page) {
        if (mTotalCount == 0) {
            // No request is made; null goes straight to the page, and checkResult's starting value
            // is Empty because mTotalCount is 0.
            page.onResponse(null);
        } else {
            loadData(page);
        }
    }

    @Override
    public ZFLoadingPage.LoadResult checkResult(JSONObject data) {
        // The result defaults to Empty when the table has no rows; otherwise an unavailable
        // response leaves it as Error.
        ZFLoadingPage.LoadResult result = mTotalCount == 0 ? ZFLoadingPage.LoadResult.Empty : ZFLoadingPage.LoadResult.Error;
        if (Model.isAvailable(data)) {
            JSONArray items = Model.getVoList(data);
            if (items != null && items.size() > 0) {
                // The list is replaced only when items arrive. An empty response returns Empty and
                // leaves the previous list in place.
                mHotels.clear();
                mHotels.addAll(items);
                // The footer is always no-more, because one response carries the entire browse
                // set.
                mAdapter.setState(LoadMoreAdapter.state_no_more);
                result = ZFLoadingPage.LoadResult.Success;
            } else {
                result = ZFLoadingPage.LoadResult.Empty;
            }
        }
        return result;
    }

    @Override
    protected View createSuccessView() {
        RecyclerView mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new HomeAttentionAdapter(mHotels, mRecyclerView);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setState(LoadMoreAdapter.state_no_more);
        mRecyclerView.setAdapter(mAdapter);
        RelativeLayout content = new RelativeLayout(getAct());
        // -1 is MATCH_PARENT. The shadow is added after the recycler, so it draws over the
        // recycler's top edge.
        content.addView(mRecyclerView, -1, -1);
        ImageView imageShadow = new ImageView(getAct());
        imageShadow.setImageResource(R.drawable.sd_action_bar_bottom);
        content.addView(imageShadow, -1, UIUtils.dip2px(5.0F));
        return content;
    }

    @Override
    public void onLoadMore(int size) {
        // all browse records are loaded at once; only reset the footer state
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.setState(LoadMoreAdapter.state_no_more);
            }
        }, 200L);
    }

    private void loadData(OnLoadFinishListener listener) {
        // The joined id string is kept in mIdentity, and the same string is sent as the "hotels"
        // parameter.
        mIdentity = catHotelIds();
        Map<String, String> jsonRequest = new HashMap<>();
        jsonRequest.put("hotels", mIdentity);
        RequestApi.getHotelListById(getAct().getReqTag(), jsonRequest,listener);
    }

    private String catHotelIds() {
        List<String>  ids = mTable.find(0, 30, null);
        LogU.i("数据库浏览记录=="+ids.toString());
        String idTmp = "";
        // Example: ids 12, 7 and 3 build "12,7,3,", then the trailing comma is cut to give
        // "12,7,3". No ids gives an empty string.
        for (String id : ids) {
            idTmp = idTmp + id + ",";
        }
        if (idTmp.length() < 1) {
            idTmp = "";
        } else {
            idTmp = idTmp.substring(0, idTmp.length() - 1);
        }
        return idTmp;
    }


}
