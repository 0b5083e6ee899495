/*
 * Inflates its layout into this view and shows a no-data or no-network message with an extra
 * header image that showTopView shows or removes. setDaymicView records the chosen state and sets
 * the image, title and button text to match. A button click passes that recorded state, false
 * until the first call, to the listener from setOnRefreshView.
 */
package com.hotel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevex.hotel.R;

public class HotelNoNetView extends LinearLayout {

	private ImageView dynamicView;
	private Button refreshButton;
	private TextView errorTitle;
	private LayoutInflater inflater;
    private ImageView imgHead;
	public void setOnRefreshView(OnClickRefreshListener onRefreshView) {
		this.mOnClickRefreshListener = onRefreshView;
	}

	public HotelNoNetView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_hotel_nonet, this);
		dynamicView = (ImageView) view.findViewById(R.id.dynamic_view);
		imgHead = (ImageView) view.findViewById(R.id.img);
		errorTitle = (TextView) view.findViewById(R.id.error_title);
		refreshButton = (Button) view.findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time; with no listener registered, a click is ignored.
				if (mOnClickRefreshListener != null) {
					mOnClickRefreshListener.onClickRefresh(isShowEmptyView);
				}
			}
		});

	}
	public void showTopView(boolean showOrGone){
		// GONE rather than INVISIBLE, so a hidden header also gives up its space in the layout.
		int visibility=showOrGone?View.VISIBLE:View.GONE;
		imgHead.setVisibility(visibility);
	}
	private boolean isShowEmptyView;

	/**
	 * 设置错误视图：true 为无数据视图，false 为未连接网络视图
	 * @param type 是否显示无数据视图
	 */
	public void setDaymicView(boolean type) {
		// Recorded first, so the value a click reports matches the texts set below.
		isShowEmptyView = type;
		if (type) {// 没有数据
			dynamicView.setEnabled(false);
			dynamicView.setImageResource(R.drawable.nodata);
			errorTitle.setText("没有找到");
			refreshButton.setText("更改条件再搜");
		} else {
			dynamicView.setEnabled(true);
			errorTitle.setText("未连接网络");
			refreshButton.setText("点击刷新");
			dynamicView.setImageResource(R.drawable.nonetwork_ic);
		}
	}

	/**
	 * 刷新数据回调
	 */
	private OnClickRefreshListener mOnClickRefreshListener;

	public interface OnClickRefreshListener {
		public void onClickRefresh(boolean b);
	}
}
