/*
 * Adds a footer row after the data rows that shows the loading state and requests more data. The
 * footer is counted only when the list is non-empty. It gets view type 0 at the position equal to
 * the data size, and other rows go to createHolderInner and bindCommonView. Binding the footer
 * while in has-more switches to loading and calls onLoadMore with the current size. A tap retries
 * only from the error state.
 */
package com.syrevex.hotel.recycler;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;

public abstract class LoadMoreAdapter<TI> extends DefaultAdapter<DefaultHolder> {

	public static final int state_no_more = 0;
	public static final int state_has_more = 1;
	public static final int state_loading = 2;
	public static final int state_error = 3;
	public static final int Item_more_type = 0;
	/**
	 * The state starts at 0, state_no_more, so the footer shows the no-more text until setState is
	 * called.
	 */
	private int mState;
	private OnLoadMoreListener mOnLoadMoreListener;

	public LoadMoreAdapter(JSONArray items) {
		super(items);
	}

	public LoadMoreAdapter() {
		super();
	}

	@Override
	public int getItemCount() {
		int size = getItems().size();
		int rel = getItemCountInner();
		if (size != 0) {
			rel++;
		}
		return rel;
	}

	protected int getItemCountInner() {
		return super.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (position == getItemCountInner()) {
			return Item_more_type;
		}
		return getItemTypeInner(position);
	}

	public int getItemTypeInner(int position) {
		// Type 1 keeps data rows apart from the footer's type 0, so an override must not return 0.
		return 1;
	}

	@Override
	public DefaultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == Item_more_type) {
			return new MoreHolder() {
				@Override
				public void onClickText() {
					if (mState == state_error && (null != mOnLoadMoreListener)) {
						setState(state_loading);
						mOnLoadMoreListener.onLoadMore(getItems().size());
					}
				}
			};
		}
		return createHolderInner(parent, viewType);
	}

	public abstract DefaultHolder createHolderInner(ViewGroup parent, int viewType);

	@Override
	public void bindViewInner(DefaultHolder holder, int position) {
		if (getItemViewType(position) == Item_more_type) {
			MoreHolder h = (MoreHolder) holder;
			h.setData(mState);
			if ((null != mOnLoadMoreListener) && mState == state_has_more) {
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
		notifyMyDataChange();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}


	public interface OnLoadMoreListener {
		public void onLoadMore(int curSize);
	}

}
