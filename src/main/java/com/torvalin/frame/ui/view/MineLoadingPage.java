/*
 * Supplies concrete state views for the loading page: an animated loading image, an empty notice,
 * and two error notices whose tapped column calls onClickErrorView to retry. These factories run
 * inside the ZFLoadingPage constructor, before any field of a subclass is initialised. A retry
 * sets the loading state, refreshes visibility and then calls load on this page.
 */
package com.torvalin.frame.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvalin.frame.R;
import com.torvalin.frame.utils.UIUtils;

public abstract class MineLoadingPage<T> extends ZFLoadingPage<T> {
	public MineLoadingPage(Context context) {
		super(context);
	}

	@Override
	protected View createLoadingView() {
		RelativeLayout rl = new RelativeLayout(getContext());
		rl.setBackgroundColor(Color.WHITE);
		rl.setGravity(Gravity.CENTER);
		// setPadding takes pixels, so the 100-pixel top padding pushes the animation below the
		// centre.
		rl.setPadding(0, 100, 0, 0);
		// Each of the 17 frames shows for 50 ms, so one pass of the animation takes 850 ms.
		int dur = 50;
		AnimationDrawable ad = new AnimationDrawable();
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00000), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00002), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00003), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00005), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00007), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00008), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00010), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00012), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00013), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00015), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00017), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00018), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00020), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00023), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00025), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00027), dur);
		ad.addFrame(UIUtils.getDrawable(R.drawable.dlog_loading_2_00028), dur);
		ImageView img = new ImageView(getContext());
		img.setImageDrawable(ad);
		rl.addView(img);
		ad.start();
		// With one-shot off, the frames repeat instead of stopping on the last one.
		ad.setOneShot(false);
		return rl;
	}

	@Override
	protected View createEmptyView() {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, 100, 0, 0);
		// One WRAP_CONTENT params object is shared by every child, and add indexes 0 and 1 place
		// the image above the text in the vertical column.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout subLL = new LinearLayout(getContext());
		subLL.setOrientation(LinearLayout.VERTICAL);
		subLL.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.nodata);
		subLL.addView(imageView, 0, params);

		TextView tv1 = new TextView(getContext());
		tv1.setTextColor(UIUtils.getColor(R.color.text_gray_little));
		tv1.setText("没有数据");
		tv1.setPadding(0, 30, 0, 0);
		subLL.addView(tv1, 1, params);
		ll.addView(subLL);
		return ll;
	}

	@Override
	protected View createErrorView() {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setGravity(Gravity.CENTER);
		// Unlike the empty and no-network views, this one has no top padding, so its column sits
		// at the true centre.
		ll.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout subLL = new LinearLayout(getContext());
		subLL.setOrientation(LinearLayout.VERTICAL);
		subLL.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.nonetwork_ic);
		subLL.addView(imageView, 0, params);
		TextView tv1 = new TextView(getContext());
		tv1.setTextColor(UIUtils.getColor(R.color.text_gray_little));
		tv1.setText("数据请求失败");
		tv1.setPadding(0, 20, 0, 0);
		subLL.addView(tv1, 1, params);
		TextView tv2 = new TextView(getContext());
		tv2.setTextSize(18);
		tv2.setPadding(22, 32, 22, 22);
		tv2.setText("点击重试");
		tv2.setTextColor(UIUtils.getColor(R.color.text_green));
		subLL.addView(tv2, 2, params);
		// The listener is set on the whole column, so tapping the image or either text also
		// retries.
		subLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickErrorView(MineLoadingPage.this);
			}
		});
		ll.addView(subLL);
		return ll;
	}

	@Override
	protected View createErrorNetView() {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(0, 100, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout subLL = new LinearLayout(getContext());
		subLL.setOrientation(LinearLayout.VERTICAL);
		subLL.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.nonetwork_ic);
		subLL.addView(imageView, 0, params);
		TextView tv1 = new TextView(getContext());
		tv1.setTextColor(UIUtils.getColor(R.color.text_gray_little));
		tv1.setText("未连接网络");
		subLL.addView(tv1, 1, params);
		TextView tv2 = new TextView(getContext());
		tv2.setTextSize(18);
		tv2.setPadding(22, 32, 22, 22);
		tv2.setText("点击刷新");
		tv2.setTextColor(UIUtils.getColor(R.color.text_green));
		subLL.addView(tv2, 2, params);
		// This uses the same retry path as the request-failure view; here the message has no top
		// padding, unlike that view's 20.
		subLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickErrorView(MineLoadingPage.this);
			}
		});
		ll.addView(subLL);
		return ll;
	}

	/**
	 * The page argument is not used; this page is always the one reloaded.
	 */
	public void onClickErrorView(ZFLoadingPage page) {
		// Because the state is set to loading and not unloaded, showView does not call load
		// itself, so load runs once here after the loading view is made visible; a synchronous
		// result then replaces it.
		mState = State_Loading;
		showView();
		load(this);
	}
}
