/*
 * Provides a search title bar with a left image, a text field, a confirm button and a right image,
 * and reports user actions through a single IActioOnClickListener. The isOnClickHistory flag makes
 * the first touch on the field request the search history once. Back and confirm clicks clear the
 * flag, so the next touch asks again. The show, hide and image calls switch the confirm button and
 * the right image so that at most one is visible. Views exist only after onCreateView, so the view
 * setters must run after it.
 */
package com.hotel.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.VUtils;
import com.torvalin.frame.ui.adapter.ZFTextWatcher;

/**
 * fragment 使用的actionbar
 */

public class ActionBarToSearchFragment extends Fragment {

	private ImageView backView;
	private View center_view;
	private Button sureSearch;
	private EditText searchEdit;// 搜索框
	private ImageView rightImageView;
	private IActioOnClickListener onClickListener;
	private TextWatcher mTextChanger;
	private boolean isOnClickHistory = false;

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

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.base_title_search, container,
				false);
		BoHeUtils.setHatKit(v.findViewById(R.id.status_bg));
		backView = (ImageView) v.findViewById(R.id.left_button_id);
		sureSearch = (Button) v.findViewById(R.id.sure_search);
		center_view = v.findViewById(R.id.center_view);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Until a listener is registered nothing happens here: the flag, the confirm
				// button and the keyboard are all left as they are.
				if (onClickListener != null) {
					onClickListener.onClickLeft();
					isOnClickHistory = false;
					sureSearch.setVisibility(View.GONE);
					hideSystemSoftInputKeyboard();
				}
			}
		});
		searchEdit = (EditText) v.findViewById(R.id.search_edit);

		rightImageView = (ImageView) v.findViewById(R.id.right_button_id);

		rightImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.onClickRight();
				}
			}
		});

		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While isOnClickHistory is true, later touches are not reported; it stays set
				// until a back click, a confirm click or setOnClickHistory(false).
				if (onClickListener != null && !isOnClickHistory) {
					onClickListener.onClickSearchHistory();
					isOnClickHistory = true;
				}
				// Returning false leaves the touch unconsumed, so the field still takes focus and
				// places the cursor.
				return false;
			}
		});

		searchEdit.addTextChangedListener(new ZFTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Only afterTextChanged is forwarded, so the other callbacks of a watcher set
				// through setTextChanger are never called from here.
				if (mTextChanger != null) {
					mTextChanger.afterTextChanged(s);
				}
			}
		});
		
		sureSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					// Sends the raw field text, untrimmed and possibly empty.
					onClickListener.onClickSearch(searchEdit.getText()
							.toString());
					sureSearch.setVisibility(View.GONE);
					isOnClickHistory = false;
					hideSystemSoftInputKeyboard();
				}
			}
		});
		return v;
	}

	/**
	 * 加载搜索之前重置关键字
	 * 
	 * @param mKeyWord
	 */
	public void setKeyWord(String mKeyWord) {
		// A call made before the view exists is ignored, so a keyword set that early is lost.
		if (searchEdit != null) {
			searchEdit.setText(mKeyWord);
			VUtils.setEditPosition(searchEdit);
		}
	}

	/**
	 * 设置是否点击过历史框
	 * 
	 * @param isOnClickHistory
	 */
	public void setOnClickHistory(boolean isOnClickHistory) {
		this.isOnClickHistory = isOnClickHistory;
	}

	/**
	 * 设置输入文本改变事件
	 * 
	 * @param textchanger
	 */
	public void setTextChanger(TextWatcher textchanger) {
		this.mTextChanger = textchanger;
	}

	/**
	 * 切换到searchview;
	 */
	public void hintEditSearch() {
		// Returns the bar to its idle state with the right image showing, the reverse of
		// showEditSearch.
		sureSearch.setVisibility(View.GONE);
		rightImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setCenterViewVisiable(int visiable) {
		center_view.setVisibility(visiable);
	}

	/**
	 * 下次确定搜索
	 */
	public void showEditSearch() {
		sureSearch.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSystemSoftInputKeyboard() {
		if (searchEdit != null) {
			// Requires the fragment to be attached, because the activity supplies the input method
			// service.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(),
					0);
		}
	}

	/**
	 * 改变右边button的图片
	 * 
	 */
	public void setRightBtnImage(int resId) {
		sureSearch.setVisibility(View.GONE);
		rightImageView.setImageResource(resId);
		rightImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左边button的图片
	 * 
	 */
	public void setLeftBtnImage(int resId) {
		backView.setImageResource(resId);
		if (backView.getVisibility() != View.VISIBLE) {
			backView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 右边头像的图片
	 */
	public ImageView getRightBtnImage() {
		return rightImageView;
	}

	public void setRightGone() {
		rightImageView.setVisibility(View.GONE);
		sureSearch.setVisibility(View.GONE);
	}

	/**
	 * 注册回调接口实现
	 * 
	 * @param onClickListener
	 */
	public void setActionClickListener(IActioOnClickListener onClickListener) {
		this.onClickListener = onClickListener;

	}

	/***************************** 回调接口 *****************************/

	/**
	 * 标题栏点击回调
	 */
	public interface IActioOnClickListener {

		void onClickLeft();

		void onClickRight();

		void onClickSearch(String text);

		void onClickVoice();

		void onClickSearchHistory();

	}
}
