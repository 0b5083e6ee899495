package com.syrevex.hotel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.torvalin.frame.utils.DrawableUtils;
import com.torvalin.frame.utils.SystemUtils;
import com.torvalin.frame.utils.UIUtils;

/**
 * 底部选择框: 每个字符串一行, 点击后回调该行的序号并关闭; 最后一行"取消"只关闭.
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String[] items, final OnAlertSelectId alertDo) {
		final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);
		contentView.setMinimumWidth((int) SystemUtils.getWidthpx());

		for (int i = 0; i < items.length; i++) {
			final int which = i;
			TextView item = createItem(context, items[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (alertDo != null) {
						alertDo.onClick(which);
					}
				}
			});
			contentView.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50));
			View divider = new View(context);
			divider.setBackgroundColor(UIUtils.getColor(R.color.zf_divider));
			contentView.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		}
		TextView cancel = createItem(context, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50));
		cancelParams.topMargin = UIUtils.dip2px(5);
		contentView.addView(cancel, cancelParams);

		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.show();
		return dialog;
	}

	private static TextView createItem(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(UIUtils.getColor(R.color.text_black_middle));
		textView.setBackgroundDrawable(DrawableUtils.createSelectorFromColor(UIUtils.getColor(R.color.white),
				UIUtils.getColor(R.color.bg_item_pressed)));
		return textView;
	}
}
