/*
 * Footer holder that inflates the load-more layout and shows one of three looks: a loading bar, a
 * no-more message or a tap-to-retry error message. setData maps the adapter's state to a look, and
 * taps on the text go to onClickText, which each adapter implements.
 */
package com.syrevex.hotel.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrevex.hotel.R;

public abstract class MoreHolder extends DefaultHolder {

	private View lineLoading;
	private TextView textView;

	public MoreHolder() {
		super(R.layout.layout_item_more_view);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer spans the full width at its
		// content height.
		itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

		lineLoading = itemView.findViewById(R.id.lineLoading);
		textView = (TextView) itemView.findViewById(R.id.text);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickText();
			}
		});
	}

	public abstract void onClickText();

	public void empty() {
		lineLoading.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		textView.setText("没有更多了");
	}

	public void loading() {
		textView.setVisibility(View.GONE);
		lineLoading.setVisibility(View.VISIBLE);
	}

	public void error() {
		textView.setText("加载失败，点击重新加载");
		lineLoading.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
	}

	public void setData(int state) {
		// Has-more and loading look the same. An unknown state leaves the views as they were.
		switch (state) {
			case LoadMoreAdapter.state_has_more:
			case LoadMoreAdapter.state_loading:
				loading();
				break;
			case LoadMoreAdapter.state_error:
				error();
				break;
			case LoadMoreAdapter.state_no_more:
				empty();
				break;
		}
	}

}
