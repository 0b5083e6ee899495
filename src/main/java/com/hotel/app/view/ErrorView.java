/*
 * Inflates its layout into this view and switches one image, title and button between a no-data
 * state and a no-network state. The two setters differ only in the no-data button text, and each
 * records the chosen state in isShowEmptyView. A click on the button passes that recorded state to
 * the listener from setOnRefreshView, so the caller can tell a re-search from a reload. Before
 * either setter runs, a click reports false.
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

public class ErrorView extends LinearLayout {

	private ImageView dynamicView;
	private Button refreshButton;
	private TextView errorTitle;
	private LayoutInflater inflater;
	private Context context;

	public void setOnRefreshView(OnClickRefreshListener onRefreshView) {
		this.mOnClickRefreshListener = onRefreshView;
	}

	public ErrorView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout to this view, so the lookups below
		// search its children; a missing refresh_button id would make the listener line throw.
		View view = inflater.inflate(R.layout.view_error, this);
		dynamicView = (ImageView) view.findViewById(R.id.dynamic_view);
		errorTitle = (TextView) view.findViewById(R.id.error_title);
		refreshButton = (Button) view.findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setOnRefreshView may be called after
				// construction; with none set, a click does nothing.
				if (mOnClickRefreshListener != null)
					mOnClickRefreshListener.onClickRefresh(isShowEmptyView);
			}
		});

	}

	private boolean isShowEmptyView;

	/**
	 * 设置错误视图：true 为无数据视图，false 为未连接网络视图
	 * @param type 是否显示无数据视图
	 */
	public void setDaymicView(boolean type) {
		// Stored before the views change so the click callback reports the state now on screen.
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
	 * 设置错误视图：true 为无数据视图（加载数据失败），false 为未连接网络视图
	 * @param type 是否显示无数据视图
	 */
	public void setDaymicView1(boolean type) {
		// Either setter overwrites the state the other recorded.
		isShowEmptyView = type;
		if (type) {// 没有数据
			dynamicView.setEnabled(false);
			dynamicView.setImageResource(R.drawable.nodata);
			errorTitle.setText("没有找到");
			refreshButton.setText("加载数据失败");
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
