/*
 * Second register step: passes the password that has passed RegistNextFragment's checks on to
 * OnRegisterListener.
 */
package com.syrevex.hotel.ui.frag;

import com.hotel.app.fragment.RegistNextFragment;

/**
 * 注册/忘记密码的第二步: 设置密码. 页面和密码检查来自 RegistNextFragment, 通过检查后回调 onRegister.
 */
public class FragMainRegister extends RegistNextFragment {

	/**
	 * Replaces any earlier complete listener, so only the last OnRegisterListener set is called.
	 */
	public void setOnRegisterListener(final OnRegisterListener listener) {
		setOnClickCompleteListener(new OnClickComplete() {
			@Override
			public void complete(String password) {
				listener.onRegister(password);
			}
		});
	}

	public interface OnRegisterListener {
		void onRegister(String password);
	}
}
