package com.syrevex.hotel.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.syrevex.hotel.R;
import com.syrevex.hotel.model.Character;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

import java.util.List;

/**
 * 特色网格的分隔线: 放在 MyGridViewAdapter 的网格下面, 格数与之相同 (三列, 格高为屏宽的三分之一),
 * 每格画右边和下边的线, 最后一列不画右线, 最后一行不画下线.
 */
public class LineAdapter extends MyGridViewAdapter {

	private static final int COLUMNS = 3;
	private Context mContext;

	public LineAdapter(Context context, List<Character> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout cell = new FrameLayout(mContext);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) SystemUtils.getWidthpx() / COLUMNS));
		int line = Math.max(1, UIUtils.dip2px(0.5f));
		int color = UIUtils.getColor(R.color.zf_divider);
		if (position % COLUMNS != COLUMNS - 1) {
			View right = new View(mContext);
			right.setBackgroundColor(color);
			cell.addView(right, new FrameLayout.LayoutParams(line, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		}
		int rows = (getCount() + COLUMNS - 1) / COLUMNS;
		if (position / COLUMNS < rows - 1) {
			View bottom = new View(mContext);
			bottom.setBackgroundColor(color);
			cell.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, line, Gravity.BOTTOM));
		}
		return cell;
	}
}
