/*
 * Base RecyclerView adapter backed by a fastjson JSONArray; subclasses fill rows through
 * bindViewInner. onBindViewHolder wires the optional click listener, binds the row, and then plays
 * a fade and slide-up animation for rows beyond mHasScrollTo. That threshold starts at the
 * no-animation count. A scroll listener raises it when a RecyclerView is passed in, and
 * notifyMyDataChange and setNoAnimItemCount reset it.
 */
package com.syrevex.hotel.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.torvalin.frame.utils.UIUtils;

public abstract class DefaultAdapter<TH extends DefaultHolder> extends RecyclerView.Adapter<TH> {
	private static final int Default_Count = 5;
	private JSONArray mItems = new JSONArray();
	private int mNoAnimItemCount = Default_Count;
	/**
	 * Rows at or below this position never animate. With the default 5, rows 0 to 5 appear
	 * plainly, and row 6 onward animates only while it lies beyond the furthest position scrolled
	 * to.
	 */
	private int mHasScrollTo=mNoAnimItemCount;

	private OnItemClickListener mOnItemClickListener;

	private boolean mItemAnimator;

	public DefaultAdapter(RecyclerView recyclerView,JSONArray items) {
		this(items);
		if (null != recyclerView) {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// The cast is unchecked, so the RecyclerView passed in must use a
					// LinearLayoutManager.
					LinearLayoutManager manager=(LinearLayoutManager)recyclerView.getLayoutManager();
					int last=manager.findLastVisibleItemPosition();
					// The threshold only grows, so rows scrolled back into view are not animated
					// again.
					mHasScrollTo=Math.max(last,mHasScrollTo);
				}
			});
		}
	}

	public DefaultAdapter(JSONArray items) {
		this();
		mItems = items;
	}

	public DefaultAdapter() {

	}

	public void notifyMyDataChange() {
		// The threshold is reset before notifying, so after a data change rows past the
		// no-animation count animate again.
		mHasScrollTo=mNoAnimItemCount;
		super.notifyDataSetChanged();
	}


	@Override
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public void onBindViewHolder(final TH holder, final int position) {
		if (null != mOnItemClickListener) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured at bind time, so the listener reports the position the
					// row had when it was bound.
					mOnItemClickListener.onItemClick(holder, position);
				}
			});
		}
		bindViewInner(holder, position);
		if (mItemAnimator&&position>mHasScrollTo) {
			createItemAnimator(holder.itemView).start();
		}
	}

	public abstract void bindViewInner(TH holder, int position);

	public Object getObject(int position) {
		return mItems.get(position);
	}

	public JSONObject getJSONObject(int position) {
		// A negative position gives null instead of indexing the array.
		return position < 0 ? null : mItems.getJSONObject(position);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(DefaultHolder holder, int position);
	}

	public JSONArray getItems() {
		return mItems;
	}

	public void setItemAnimator() {
		setItemAnimator(true);
	}

	public void setItemAnimator(boolean itemAnimator) {
		this.mItemAnimator = itemAnimator;
	}

	public void setNoAnimItemCount(int noAnimItemCount) {
		mHasScrollTo=noAnimItemCount;
		this.mNoAnimItemCount = noAnimItemCount;
	}

	public Animator createItemAnimator(View view) {
		int dur=500;
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator alpha=ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f).setDuration(dur);
		ObjectAnimator tranY=ObjectAnimator.ofFloat(view, "translationY", UIUtils.dip2px(180), 0).setDuration(dur);
		set.playTogether(alpha,tranY);
		return set;
	}
}
