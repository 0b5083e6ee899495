/*
 * Provides the same footer and load-more states as LoadMoreAdapter, built on
 * PullZoomRecyclerView's PullZoomAdapter. The footer gets type 0 at the position equal to
 * getItems().size(). Every other row gets type 1 and goes to createViewInner and bindCommonView.
 * Binding the footer while in has-more starts a load, and setState refreshes through
 * notifyDataSetChanged.
 */
package com.syrevex.hotel.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.syrevex.hotel.ui.widget.PullZoomRecyclerView;

public abstract class PullLoadMoreAdapter<TI> extends PullZoomRecyclerView.PullZoomAdapter<DefaultHolder> {

	public static final int state_no_more = 0;
	public static final int state_has_more = 1;
	public static final int state_loading = 2;
	public static final int state_error = 3;
	public static final int Item_more_type = 0;
	private int mState;
	private OnLoadMoreListener mOnLoadMoreListener;

	public PullLoadMoreAdapter(RecyclerView r, JSONArray items) {
		super(r, items);
	}

	@Override
	public void onBindViewInner(DefaultHolder holder, int position) {

	}

	@Override
	public DefaultHolder createViewHolderInner(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public int getItemCount() {
		// One footer row is added only when the base count is non-zero, so an empty list shows no
		// footer.
		int size = super.getItemCount();
		if (size != 0) {
			size++;
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer position comes from the item array size, not from the base count that
		// getItemCount uses.
		if (position == getItems().size()) {
			return Item_more_type;
		}
		return 1;
	}

	@Override
	public DefaultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == Item_more_type) {
			return new MoreHolder() {
				@Override
				public void onClickText() {
					// A retry runs only from the error state: it switches to loading, refreshes,
					// and asks for data starting at the current item count.
					if (mState == state_error && (null != mOnLoadMoreListener)) {
						setState(state_loading);
						mOnLoadMoreListener.onLoadMore(getItems().size());
					}
				}
			};
		}
		return createViewInner(parent, viewType);
	}

	public abstract DefaultHolder createViewInner(ViewGroup parent, int viewType);

	@Override
	public void bindViewInner(DefaultHolder holder, int position) {
		if (getItemViewType(position) == Item_more_type) {
			MoreHolder h = (MoreHolder) holder;
			h.setData(mState);
			if ((null != mOnLoadMoreListener) && mState == state_has_more) {
				// The state is set without a refresh, so a rebind of the footer cannot fire a
				// second request. The caller ends loading through setState.
				mState = state_loading;
				mOnLoadMoreListener.onLoadMore(getItems().size());
			}
			return;
		}
		bindCommonView(holder, position);
	}

	public abstract void bindCommonView(DefaultHolder holder, int position);

	public TI getObject(int position) {
		return (TI) super.getObject(position);
	}

	public void setState(int state) {
		mState = state;
		notifyDataSetChanged();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}


	public interface OnLoadMoreListener {
		public void onLoadMore(int curSize);
	}

}
