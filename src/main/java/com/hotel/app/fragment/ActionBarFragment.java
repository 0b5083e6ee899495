/*
 * Builds a title bar as a fragment: a left image, a title, and on the right either an image or a
 * text button, with clicks passed to listeners the host registers. The view fields are filled in
 * onCreateView, so every setter that touches a view must run after the view is created. The
 * listener setters only store a field and can be called at any time, because the click handlers
 * read the field when the click happens. Both right-side controls report to the same right
 * listener.
 */
package com.hotel.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.utils.BoHeUtils;

/**
 * fragment 使用的actionbar
 */

public class ActionBarFragment extends Fragment {

	private ImageView backView;
	private TextView titleName;
	private ImageView rightImageView;
	private Button rightButton;
	private IActionBarLeftBtnOnClickListener leftBtnOnClickListener;
	private IActionBarRightBtnOnClickListener rightBtnOnClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.base_title_transport,
				container, false);
		BoHeUtils.setHatKit(v.findViewById(R.id.status_bg));
		backView = (ImageView) v.findViewById(R.id.left_button_id);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A click that comes before any left listener is registered is ignored.
				if (leftBtnOnClickListener != null) {
					leftBtnOnClickListener.onClick(arg0);
				}
			}
		});
		titleName = (TextView) v.findViewById(R.id.base_title_tv);

		rightImageView = (ImageView) v.findViewById(R.id.right_button);
		rightImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (rightBtnOnClickListener != null) {
					// The right listener receives the inflated root view rather than the clicked
					// image, and the text button handler below does the same.
					rightBtnOnClickListener.onClick(v);
				}
			}
		});
		rightButton = (Button) v.findViewById(R.id.right_button_id);

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (rightBtnOnClickListener != null) {
					rightBtnOnClickListener.onClick(v);
				}
			}
		});

		return v;
	}

	/**
	 * 设置标题
	 * 
	 * @param titlename
	 */
	public void setTitleName(String titlename) {
		titleName.setText(titlename);
	}

	public void setTitleName(int titlename) {
		// This overload treats its argument as a string resource id, so an int that is not a valid
		// resource id fails at runtime.
		titleName.setText(titlename);
	}

	/**
	 * 
	 * 改变右btn的图片
	 * 
	 */
	public void setChangeRightBtnImage(int resId) {
		// The text button is hidden so that only the image shows on the right.
		rightButton.setVisibility(View.GONE);
		rightImageView.setImageResource(resId);
		// Showing the image while hiding the button keeps only one right control visible;
		// setRightBtnText does the reverse.
		rightImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左Buttton的图片
	 * 
	 * @param resId
	 */
	public void setLeftBtnImage(int resId,
			IActionBarLeftBtnOnClickListener leftBtnOnClickListener) {
		backView.setImageResource(resId);
		backView.setVisibility(View.VISIBLE);
		// Replaces any earlier left listener, and passing null turns the left click into a no-op.
		this.leftBtnOnClickListener = leftBtnOnClickListener;
	}

	/**
	 * 设置右头button的文字
	 * 
	 * @param rightStr
	 */
	public void setRightBtnText(String rightStr,
			IActionBarRightBtnOnClickListener rightBtnOnClickListener) {
		rightButton.setText(rightStr);
		// The text colour is forced to white on each call, overriding whatever the layout set.
		rightButton.setTextColor(getResources().getColor(
				com.torvalin.frame.R.color.white));
		rightButton.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.GONE);
		this.rightBtnOnClickListener = rightBtnOnClickListener;
	}

	/**
	 * 右半部分全部消失
	 */
	public void setRightButtonGone() {
		rightButton.setVisibility(View.GONE);
		rightImageView.setVisibility(View.GONE);
	}

	/**
	 * 右边头像的图片
	 */
	public ImageView getRightBtnImage() {
		return rightImageView;
	}

	/**
	 * 右边的button
	 */
	public Button getRightButton() {
		return rightButton;
	}

	/**
	 * 注册回调接口实现
	 * 
	 * @param rightBtnOnClickListener
	 */
	public void setRightBtnOnClickListener(
			IActionBarRightBtnOnClickListener rightBtnOnClickListener) {
		// Writes the same field that setRightBtnText assigns, so whichever call comes last decides
		// who gets right clicks.
		this.rightBtnOnClickListener = rightBtnOnClickListener;
	}

	public void setLeftBtnOnClickListener(
			IActionBarLeftBtnOnClickListener leftBtnOnClickListener) {
		this.leftBtnOnClickListener = leftBtnOnClickListener;
	}

	/***************************** 回调接口 *****************************/
	/**
	 * 城市
	 */
	public interface IActionBarCityOnClickListener {

		void onClick(View v);

	}

	/**
	 * 回退键
	 */
	public interface IActionBarBackOnClickListener {

		void onClick(View v);

	}

	/**
	 * 回退键
	 */
	public interface IActionBarLeftBtnOnClickListener {

		void onClick(View v);

	}

	/**
	 * 右边头
	 */
	public interface IActionBarRightBtnOnClickListener {

		void onClick(View v);

	}
}
