/*
 * Edits either the password or the nickname, chosen by the "base_in_from" extra, with password
 * mode as the default. In nickname mode the first field takes the nickname, strips spaces as they
 * are typed, and the new-password fields are hidden. The action bar's right button validates the
 * input and calls submitPassword. That method builds the request and sends it to the change-info
 * or the change-password call, and OnLoadFinish handles the reply. On success in nickname mode the
 * stored user is updated, saved and posted on EventBus; the screen closes in either mode.
 */
package com.syrevex.hotel.ui.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.view.ActionBarView;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.VUtils;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.ui.adapter.ZFTextWatcher;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {

	/**
	 * Values of the "base_in_from" extra.
	 */
	public static final int From_pass = 0;
	public static final int From_nick = 1;

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText newPasswordAgainEdit;

	/**
	 * Read from Config.userInfo in init; submit takes its user ID, and the nickname success path
	 * changes and saves it.
	 */
	private User user;
	private int mFrom;
	private ActionBarView actionBar;
	private String mNick;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_password);
		mFrom = getIntent().getIntExtra("base_in_from", From_pass);
		user = Config.userInfo();

		actionBar = (ActionBarView) getViewById(R.id.my_space_action_bar_fragment);
		actionBar.setTextTitle(getString(R.string.str_change_activity_title));
		actionBar.setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nickname mode checks only the first field: a non-blank result from
				// BoHeUtils.isNickName is the error text to show. Password mode needs all three
				// fields filled, both new entries equal, and the new password accepted by
				// BoHeUtils.isPassword. Any failed check shows a toast and returns before
				// submitting.
				String mOldString = oldPasswordEdit.getText().toString();
				String mNewString = newPasswordEdit.getText().toString();
				String mNewAgainString = newPasswordAgainEdit.getText().toString();

				if (mFrom == From_nick) {
					String nickError = BoHeUtils.isNickName(mOldString);
					if (!StringUtils.isBlank(nickError)) {
						UIUtils.showToastSafe(nickError);
						return;
					}
				} else if (mFrom == From_pass) {
					if (StringUtils.isBlank(mOldString) || StringUtils.isBlank(mNewString)
							|| StringUtils.isBlank(mNewAgainString)) {
						UIUtils.showToastSafe("请输入密码");
						return;
					}
					if (!mNewString.equals(mNewAgainString)) {
						UIUtils.showToastSafe("新密码两次输入不匹配");
						return;
					}
					String pwdError = BoHeUtils.isPassword(mNewString);
					if (!StringUtils.isBlank(pwdError)) {
						UIUtils.showToastSafe(pwdError);
						return;
					}
				}
				submitPassword(mOldString, mNewString);
			}
		});

		// strips spaces from the nickname input
		ZFTextWatcher checkInput = new ZFTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String data = s.toString();
				int has = StringUtils.hasBlank(data);
				if (has > 0) {
					// Only ' ' characters are removed; "a b" becomes "ab" and is written back into
					// the first field.
					data = data.replaceAll(" ", "");
					oldPasswordEdit.setText(data);
				}
			}
		};

		// The fields are looked up after the click listener is created, which is fine because the
		// listener reads them only when clicked.
		oldPasswordEdit = (EditText) findViewById(R.id.old_password);
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		newPasswordAgainEdit = (EditText) findViewById(R.id.new_password_again);
		VUtils.setEditTextDelIcon(oldPasswordEdit);
		VUtils.setEditTextDelIcon(newPasswordEdit);
		VUtils.setEditTextDelIcon(newPasswordAgainEdit);

		// Only nickname mode gets the watcher, so password entries keep their spaces.
		if (mFrom == From_nick) {
			oldPasswordEdit.addTextChangedListener(checkInput);
		}
		if (mFrom == From_nick) {
			// Plain text input shows the nickname as typed, and hiding llNew leaves the first
			// field as the only input.
			oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			oldPasswordEdit.setHint("请输入昵称");
			actionBar.setTextTitle("修改昵称");
			findViewById(R.id.llNew).setVisibility(View.GONE);
		}
	}

	/**
	 * Password mode sends both values through BoHeUtils.createPassword, while nickname mode sends
	 * the text as entered. Both modes share one reply handler, which tells them apart by mFrom.
	 */
	private void submitPassword(String mOldString, String mNewString) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", user.getUserId());
		mNick = mOldString;
		if (mFrom == From_nick) {
			param.put("nickName", mOldString);
		} else {
			param.put("oldPassword", BoHeUtils.createPassword(mOldString));
			param.put("newPassword", BoHeUtils.createPassword(mNewString));
		}
		OnLoadFinish loadFinish = new OnLoadFinish();
		if (mFrom == From_nick) {
			RequestApi.changeUserInfo(getReqTag(), param, loadFinish);
		} else {
			RequestApi.changeUserPassword(getReqTag(), param, loadFinish);
		}
	}

	private class OnLoadFinish extends OnLoadFinishAdapter<JSONObject> {
		@Override
		public void onResponse(JSONObject response) {
			// Success needs a non-null reply that Model.isAvailable accepts. On failure
			// BoHeUtils.isTokenProblem is consulted first, and only when it returns false is a
			// toast shown: a fixed message for a null reply, otherwise Model.getRetInfo.
			if (response != null && Model.isAvailable(response)) {
				UIUtils.showToastSafe("修改成功");
				mNick = response.getString("vo");
				// The nickname comes from the reply's "vo" field. The user is saved through
				// Config.setUser and posted so EventBus subscribers to User see the new name.
				if (mFrom == From_nick) {
					user.setNickName(mNick);
					Config.setUser(user);
					EventBus.getDefault().post(user);
				}
				finish();
			} else {
				if (!BoHeUtils.isTokenProblem(response, true)) {
					UIUtils.showToastSafe(response == null ? "修改失败，请稍后重试" : Model.getRetInfo(response));
				}
			}
		}
	}
}
