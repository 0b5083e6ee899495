/*
 * Adapts RegistFragment's three callbacks to OnVerifyPageBtnClick, adding the fragment's root view
 * and a TextWatcher-style signature.
 */
package com.syrevex.hotel.ui.frag;

import android.view.View;

import com.hotel.app.fragment.RegistFragment;

/**
 * 注册/忘记密码/绑定手机的第一步: 手机号和验证码. 页面、60秒倒计时 (startTimeTask) 和 setCodeEnabled
 * 都来自 RegistFragment, 这里只把它的回调接到 OnVerifyPageBtnClick 上.
 */
public class FragMainVerifyPhone extends RegistFragment {

	public void setOnVerifyPageBtnClick(final OnVerifyPageBtnClick listener) {
		setOnClickNextListener(new OnClickNext() {
			@Override
			public void sendActiveCodeByPhone(String phone) {
				// 发送中不能再点, 失败时由调用方重新打开
				setCodeEnabled(false);
				// getView() is the fragment's root view, or null if the view has not been created.
				listener.onClickSend(getView(), phone);
			}

			@Override
			public void next(String account, String code) {
				listener.onClickNext(getView(), account, code);
			}

			@Override
			public void onInputChange(String input) {
				// The whole input is reported as newly typed: start 0, before 0, count equal to
				// its length, e.g. "138" gives (s, 0, 0, 3).
				listener.onTextChanged(input, 0, 0, input.length());
			}
		});
	}

	public interface OnVerifyPageBtnClick {
		void onClickSend(View v, String phoneNumber);

		void onClickNext(View v, String phone, String code);

		void onTextChanged(CharSequence s, int start, int before, int count);
	}
}
