/*
 * Shows the signed-in user's followed hotels in a paged list and lets the user unfollow them. The
 * loading page calls load, the response comes back to checkResult, which fills mHotels, and
 * onLoadMore appends further pages using the last item's id as a cursor. The action bar's right
 * button switches the shared adapter in and out of delete mode. onClickDelete unfollows a hotel on
 * the server, updates the cache, the application-wide id set and the list, then posts
 * EvHotelDetailsAttentionChanged. onEventMainThread receives that same event type between the
 * register call in onCreate and the unregister call in onDestroy.
 */
package com.syrevex.hotel.ui.frag;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.dao.CacheUtils;
import com.syrevex.hotel.events.EvHotelDetailsAttentionChanged;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.recycler.LoadMoreAdapter;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.adapter.HomeAttentionAdapter;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.DialogTool;
import com.torvalin.frame.listener.OnLoadFinishListener;
import com.torvalin.frame.ui.BaseFragment;
import com.torvalin.frame.ui.view.ZFLoadingPage;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FragMoreAttentions extends BaseFragment<JSONObject> implements LoadMoreAdapter.OnLoadMoreListener, HomeAttentionAdapter.OnClickDelete {
    /**
     * The one list the adapter renders. load clears it, checkResult replaces it, onLoadMore
     * appends to it, and the delete and event handlers edit it in place, so each change needs a
     * notify on mAdapter afterwards.
     */
    private JSONArray mHotels = new JSONArray();
    private HomeAttentionAdapter mAdapter;
    /**
     * The request body is reused for every page request. onCreate sets the paging fields once, and
     * loadData rewrites userId and the id cursor before each call.
     */
    private JSONObject mRequestJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events are delivered to onEventMainThread until the matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        mRequestJson = new JSONObject();
        User user = Config.userInfo();
        // userId is only set here when a user is present; loadData sets it again before every
        // request.
        if (user != null) mRequestJson.put("userId", Config.userInfo().getUserId());
        // These paging fields stay fixed. The position in the list travels in the "id" cursor that
        // loadData sets.
        mRequestJson.put("beginItemNumber", 0);
        mRequestJson.put("direction", true);
        mRequestJson.put("pageSize", 20);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the base view is a FrameLayout, a 5dp shadow strip is added as its last child. With
        // no gravity given, it sits at the top, over the content.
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
    protected View createSuccessView() {
        // This fragment registers itself as the click handler of the toolbar fragment's right
        // text, so taps on it arrive in onClick.
        FragActionBar actionBarFragment = (FragActionBar) getActivity().getSupportFragmentManager().findFragmentById(R.id.custom_toolbar);
        actionBarFragment.setRightText("编辑", this);
        RecyclerView mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new HomeAttentionAdapter(mHotels, mRecyclerView);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setDeleteListener(this);
        // The footer starts as no-more; checkResult switches it to has-more only when
        // Model.haveData reports more data.
        mAdapter.setState(LoadMoreAdapter.state_no_more);
        mRecyclerView.setAdapter(mAdapter);
        return mRecyclerView;
    }

    @Override
    protected void load(ZFLoadingPage page) {
        // Clearing the list first leaves the cursor empty, so loadData fetches the first page
        // instead of continuing after the last shown item.
        mHotels.clear();
        loadData(page);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogU.i("hidden Frag attention");
        FragActionBar actionBarFragment = (FragActionBar) getActivity().getSupportFragmentManager().findFragmentById(R.id.custom_toolbar);
        if (hidden) {
            // When the fragment is hidden, the right button is hidden and delete mode is switched
            // off, so the list comes back in normal mode.
            actionBarFragment.setRightInvisible();
            mAdapter.setShowDelete(0);
            mAdapter.notifyDataSetChanged();
        } else {
            actionBarFragment.setRightText("编辑", this);
            // When shown again, any leftover delete mode is cleared and the list is reloaded from
            // the first page.
            if (mAdapter.getShowDelete() == 1) {
                mAdapter.setShowDelete(0);
                mAdapter.notifyDataSetChanged();
            }
            load(getContentView());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.textRight:
                // textRight is the toolbar's right text, which was given this fragment as its
                // listener.
                initRightButtonState();
                break;
        }
    }

    private void initRightButtonState() {
        // mAdapter is null until createSuccessView has run.
        if (mAdapter == null) return;
        FragActionBar actionBarFragment = (FragActionBar) getActivity().getSupportFragmentManager().findFragmentById(R.id.custom_toolbar);
        // A value of 1 means delete mode. Each tap flips it: 0 becomes 1 with the label 完成, and 1
        // becomes 0 with the label 编辑.
        if (mAdapter.getShowDelete() == 1) {
            mAdapter.setShowDelete(0);
            actionBarFragment.setRightText("编辑", this);
        } else {
            mAdapter.setShowDelete(1);
            actionBarFragment.setRightText("完成", this);
        }
        mAdapter.notifyDataSet();
    }

    /**
     * 加载更多酒店
     *
     * @param size 数据条数
     */
    @Override
    public void onLoadMore(int size) {
        // Each next page is appended to the list. A failed response shows the server message
        // unless it is a token problem, and a network error puts the footer in its error state.
        loadData(new OnLoadFinishAdapter<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (Model.isAvailable(response)) {
                    JSONArray items = Model.getVoList(response);
                    if (items != null && items.size() > 0) mHotels.addAll(items);
                    // The footer state is decided again for each page, so the footer disappears
                    // once the server reports no more data.
                    mAdapter.setState(Model.haveData(response) ? LoadMoreAdapter.state_has_more : LoadMoreAdapter.state_no_more);
                } else if (!BoHeUtils.isTokenProblem(response, true)) {
                    UIUtils.showToastSafe(Model.getRetInfo(response));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                mAdapter.setState(LoadMoreAdapter.state_error);
            }
        });
    }

    private void loadData(OnLoadFinishListener listener) {
        // Cursor example: after 20 hotels are loaded, the 20th hotel's id is sent so the server
        // continues after it. An empty list sends an empty id.
        mRequestJson.put("userId", Config.userInfo().getUserId());
        if (mHotels.size() > 0) {
            mRequestJson.put("id", mHotels.getJSONObject(mHotels.size() - 1).getString("id"));
        } else {
            mRequestJson.put("id", "");
        }
        RequestApi.getAttentionList(getAct().getReqTag(), mRequestJson, listener);
    }

    @Override
    public ZFLoadingPage.LoadResult checkResult(JSONObject data) {
        // The result starts as Error and stays Error whenever the response is not available.
        ZFLoadingPage.LoadResult result = ZFLoadingPage.LoadResult.Error;
        if (Model.isAvailable(data)) {
            JSONArray items = Model.getVoList(data);
            // The list is replaced, not appended to, because this response is the first page.
            mHotels.clear();
            if (items != null && items.size() > 0) {
                mHotels.addAll(items);
                mAdapter.setState(Model.haveData(data) ? LoadMoreAdapter.state_has_more : LoadMoreAdapter.state_no_more);
                result = ZFLoadingPage.LoadResult.Success;
            } else {
                // An available response with no items gives Empty, and the footer state is left as
                // it was.
                result = ZFLoadingPage.LoadResult.Empty;
            }
        } else if (!BoHeUtils.isTokenProblem(data, true)) {
            UIUtils.showToastSafe(Model.getRetInfo(data));
        }
        return result;
    }

    @Override
    public void onClickDelete(final JSONObject object, final int position) {
        // Ignores rapid repeat taps, so one row cannot send two unfollow requests.
        if (ViewUtils.isFastDoubleClick()) return;
        User user = Config.userInfo();
        if (user == null) return;
        // The same hotelId is used for the request and for the local cleanup after a successful
        // response.
        final int hotelId = object.getIntValue("hotelId");

        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("userId", Config.userInfo().getUserId() + "");
        paraMap.put("hotelId", hotelId + "");
        // A modal loading dialog is shown; onResponse dismisses it through DialogTool before
        // handling the result.
        Dialog dialog = DialogTool.newInstance().loadingDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        RequestApi.hotelAttentions(false, getAct().getReqTag(), paraMap, new OnLoadFinishAdapter<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {

                DialogTool.newInstance().dismissLoadingDialog();

                try {
                    if (Model.isAvailable(data)) {

                        // On success the hotel is removed in three places: the local cache, the
                        // application's attention id set, and this list.
                        CacheUtils.attentionDel(hotelId);

                        HotelApplication.getInstance().getAttentionIds().remove(hotelId);
                        // Removed by object: the position can be stale once the list has moved.
                        mHotels.remove(object);
                        // When the last hotel is removed, the response is handed to the loading
                        // page, which also receives list responses from load, so it can update its
                        // state for an empty list.
                        if (mHotels.size() == 0) getContentView().onResponse(data);

                        // This fragment is also a subscriber, so onEventMainThread receives this
                        // event too.
                        EventBus.getDefault().post(new EvHotelDetailsAttentionChanged(object));
                        mAdapter.notifyDataSet();
                    } else if (!BoHeUtils.isTokenProblem(data, true)) {
                        UIUtils.showToastSafe(Model.getRetInfo(data));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the list in step with follow changes. It removes the first entry with the same
     * hotelId, then, if isFollow is 1, inserts the hotel at index 0. Following a hotel elsewhere
     * therefore moves it to the top, and unfollowing drops it.
     */
    public void onEventMainThread(EvHotelDetailsAttentionChanged ev) {
        JSONObject hotel = ev.getHotel();
        int hid = hotel.getIntValue("hotelId");
        for (int i = 0; i < mHotels.size(); i++) {
            if (mHotels.getJSONObject(i).getInteger("hotelId") == hid) {
                mHotels.remove(i);
                break;
            }
        }
        if (hotel.getIntValue("isFollow") == 1) mHotels.add(0, hotel);
        mAdapter.notifyDataSet();
    }
}
