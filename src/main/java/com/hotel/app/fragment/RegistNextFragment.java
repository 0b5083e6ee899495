/*
 * Runs the second registration step: the user types a password and, if BoHeUtils.isPassword
 * returns no message for it, the password is passed to the OnClickComplete set by the host.
 */
package com.hotel.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syrevex.hotel.R;
import com.syrevex.hotel.utils.BoHeUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

/**
 * 注册第二步，设置密码
 */
public class RegistNextFragment extends Fragment {
	private EditText passwordEdit;
	private Button registSure;
	private OnClickComplete mOnClickComplete;

	public void setOnClickCompleteListener(OnClickComplete onclickNext) {
		mOnClickComplete = onclickNext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.regist_password, null);
		passwordEdit = (EditText) view.findViewById(R.id.regist_password);
		registSure = (Button) view.findViewById(R.id.regist_sure);

		registSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The password is taken untrimmed, so surrounding spaces are kept and checked as
				// typed.
				String password = passwordEdit.getText().toString();
				if (!StringUtils.isBlank(password)) {
					// isPassword returns the message to show for a rejected password; a blank
					// result means the password is accepted.
					String toast = BoHeUtils.isPassword(password);
					if (!StringUtils.isBlank(toast)) {
						UIUtils.showToastSafe(toast);
					} else {
						if (mOnClickComplete != null) {
							mOnClickComplete.complete(password);
						}
					}
				} else {
					UIUtils.showToastSafe("请输入密码");
				}
			}
		});
		// Focus starts in the password field so typing can begin at once.
		passwordEdit.requestFocus();
		return view;
	}

	// 注册完成回调方法
	public interface OnClickComplete {

		void complete(String password);
	}
}
