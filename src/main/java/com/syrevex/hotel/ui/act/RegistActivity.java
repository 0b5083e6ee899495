/*
 * Runs a two-step flow by phone number: either account sign-up or password reset, chosen by the
 * "base_in_from" intent extra. RegistFragment asks the server for an SMS code and then verifies
 * the code. On success the activity swaps in RegistNextFragment, which collects the password that
 * regist() sends along with the stored number and code. The static mPhones map records when each
 * code was sent, so a new instance of this activity can resume the resend countdown.
 */
package com.syrevex.hotel.ui.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.hotel.app.fragment.ActionBarFragment;
import com.hotel.app.fragment.RegistFragment;
import com.hotel.app.fragment.RegistNextFragment;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.DialogTool;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VerifyUtils;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity {
	public static final int FROM_REGIST = 1;
	public static final int FROM_FORGET = 2;
	private RegistFragment mRegistFragment;
	private RegistNextFragment mRegistNext;
	private ActionBarFragment actionBarFragment;

	private int mFrom;
	private String phoneNumber;
	private String code;

	/**
	 * Keys join the phone number and mFrom, so "138...": mode 1 gives "138...1" and mode 2 gives
	 * "138...2". A number therefore has a separate send time for each mode. Being static, the map
	 * lives as long as the process.
	 */
	public static Map<String, Long> mPhones = new HashMap<String, Long>();
	private static Map<String, Long> mPhonesTime = new HashMap<String, Long>();

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regist);
		// With no extra, the flow defaults to sign-up.
		mFrom = getIntent().getIntExtra("base_in_from", FROM_REGIST);
		actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.my_space_action_bar_fragment);
		actionBarFragment
				.setTitleName(getString(mFrom == FROM_FORGET ? R.string.str_forget
						: R.string.str_regist));
		actionBarFragment.setLeftBtnImage(R.drawable.back_ic,
				new ActionBarFragment.IActionBarLeftBtnOnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		actionBarFragment.setRightButtonGone();
		mRegistFragment = new RegistFragment();
		mRegistNext = new RegistNextFragment();
		mRegistFragment.setOnClickNextListener(new RegistFragment.OnClickNext() {

			@Override
			public void sendActiveCodeByPhone(String phoneNumber) {
				// The code button stays disabled while the request runs. The response or error
				// callbacks enable it again on failure.
				mRegistFragment.setCodeEnabled(false);
				sendActiveCodeByPhoneRequest(phoneNumber, mFrom,
						RegistActivity.this);
			}

			@Override
			public void onInputChange(String phoneNumber) {
				// A valid number brings back any countdown recorded for it. Other input resets the
				// button to enabled with a start value of 60.
				if (VerifyUtils.isMobilePhoneVerify(phoneNumber)) {
					checkNumberToTimer(phoneNumber);
				} else {
					mRegistFragment.setCodeEnabled(true);
					mRegistFragment.startTimeTask(60);
				}
			}

			@Override
			public void next(String account, String code) {
				// Kept because regist() later sends it as "activeCode".
				RegistActivity.this.code = code;
				verifyCodeInfo(account, code);
			}
		});
		mRegistNext.setOnClickCompleteListener(new RegistNextFragment.OnClickComplete() {

			@Override
			public void complete(String password) {
				regist(password);
			}
		});
		switchContent(mRegistFragment);
		// A number passed in by the caller is filled in, and any countdown still running for it is
		// resumed.
		if (getIntent().hasExtra("base_in_data")) {
			phoneNumber = (String) getIntent().getSerializableExtra(
					"base_in_data");
			mRegistFragment.setPhoneNumber(phoneNumber);
			checkNumberToTimer(phoneNumber);
		}
	}

	/**
	 * Does nothing when no send time is recorded for this number and mode. Otherwise it works out
	 * the elapsed seconds: a code sent 20 s ago gives time 20, which keeps the button disabled and
	 * is passed to startTimeTask. Once 59 s or more have passed, the button is enabled again with
	 * 60.
	 */
	private void checkNumberToTimer(String phoneNumber) {
		if (mPhones.containsKey(phoneNumber + mFrom)) {
			Long startTime = mPhones.get(phoneNumber + mFrom);
			long l = System.currentTimeMillis();
			int time = (int) ((l - startTime) / 1000);
			LogU.v("check 时间==" + startTime + "  当前时间==" + l);
			if (time < 59) {
				mRegistFragment.setCodeEnabled(false);
				mRegistFragment.startTimeTask(time);
			} else {
				mRegistFragment.setCodeEnabled(true);
				mRegistFragment.startTimeTask(60);
			}
		}
	}

	/**
	 * 请求发送验证码
	 * 
	 * @param phone
	 * @param from
	 * @param registActivity
	 */
	protected void sendActiveCodeByPhoneRequest(final String phone,
			final int from, RegistActivity registActivity) {
		DialogTool.newInstance().loadingDialog(this);
		OnLoadFinishAdapter<JSONObject> listener = new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DialogTool.newInstance().dismissLoadingDialog();
				if (Model.isAvailable(response)) {
					UIUtils.showToastSafe("发送成功");
					mRegistFragment.startTimeTask();
					long l = System.currentTimeMillis();
					LogU.v("发送成功时间：" + l);
					// A send time is only recorded after a successful send.
					mPhones.put(phone + from, l);
				} else {
					// Removing the entry stops checkNumberToTimer from restoring a countdown for a
					// send that failed.
					mPhones.remove(phone + from);
					mRegistFragment.setCodeEnabled(true);
					String retInfo = Model.getRetInfo(response);
					String time = Model.getEvo(response);
					if (mFrom == FROM_FORGET) {
						String retCode = Model.getRetCode(response);
						// In reset mode this return code shows a toast with the wait in minutes
						// from the response's evo field, instead of the server's retInfo.
						if ("00002".equals(retCode)) {
							UIUtils.showToastSafe("验证码错误三次，请" + time + "分钟后再试");
							return;
						}
					}

					if (!StringUtils.isBlank(retInfo)) {
						UIUtils.showToastSafe(retInfo);
					} else {
						UIUtils.showToastSafe("获取验证码失败");
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				mRegistFragment.setCodeEnabled(true);
			}
		};

		RequestApi.sendVerifyCode(getReqTag(), phone, from + "", listener);
	}

	/**
	 * 验证手机验证码
	 * 
	 * @param account
	 * @param code
	 */
	protected void verifyCodeInfo(String account, String code) {
		DialogTool.newInstance().loadingDialog(this);
		// Stored so that regist() submits the same number that was verified.
		phoneNumber = account;
		OnLoadFinishAdapter<JSONObject> listener = new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DialogTool.newInstance().dismissLoadingDialog();
				String msg;
				// Moving on needs both a usable response and a true boolean "vo" field. A usable
				// response whose "vo" is false is handled as a failure.
				if (Model.isAvailable(response)
						&& response.getBoolean("vo")) {
					msg = "验证成功！";
					actionBarFragment.setTitleName(RegistActivity.this
							.getString(R.string.str_regist_set));
					switchContent(mRegistNext);
				} else {
					msg = Model.getRetInfo(response);
					String time = Model.getEvo(response);
					if (mFrom == FROM_FORGET) {
						String retCode = Model.getRetCode(response);
						if ("00002".equals(retCode)) {
							msg = "验证码错误三次，请" + time + "分钟后再试";
						}
					}
				}
				UIUtils.showToastSafe(msg);
			}
		};

		RequestApi.verifyCode(getReqTag(), account, code, mFrom, listener);
	}

	protected void regist(String password) {
		DialogTool.newInstance().loadingDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("activeCode", code);
		// The password goes through BoHeUtils.createPassword before it is sent. The raw input is
		// never put in params.
		params.put("password", BoHeUtils.createPassword(password));
		OnLoadFinishAdapter<JSONObject> listener = new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DialogTool.newInstance().dismissLoadingDialog();
				String msg;
				// Starts with a failure message for the current mode. It is replaced by a success
				// message, or by the server's retInfo when that is not null.
				if (mFrom == FROM_REGIST) {
					msg = "注册失败";
				} else {
					msg = "设置失败";
				}

				if (Model.isAvailable(response)) {
					if (mFrom == FROM_REGIST) {
						msg = "注册成功";
					} else {
						msg = "密码重置成功";
					}
					// Only sign-up parses the User from vo, saves the login and sets result 200.
					// Both modes close the activity on success.
					if (mFrom == FROM_REGIST) {
						User user = JSON.parseObject(Model
								.getVoString(response), User.class);
						LoginActivity.onLoginSuccessToSave(user, phoneNumber);

						setResult(200);
					}
					finish();
				} else {
					if (Model.getRetInfo(response) != null) {
						msg = Model.getRetInfo(response);
					}
				}
				UIUtils.showToastSafe(msg);
			}
		};
		// A request is sent only for the two known modes.
		switch (mFrom) {
		case FROM_REGIST:
			RequestApi.register(getReqTag(), params, listener);
			break;
		case FROM_FORGET:
			RequestApi.findPassword(getReqTag(), params, listener);
			break;
		}

	}

	/**
	 * Puts the given fragment into R.id.dynamic. commitAllowingStateLoss avoids the exception that
	 * commit throws after state is saved, and any other exception is only printed.
	 */
	public void switchContent(Fragment newFragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.dynamic, newFragment);
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getFrom() {
		return mFrom;
	}
}
