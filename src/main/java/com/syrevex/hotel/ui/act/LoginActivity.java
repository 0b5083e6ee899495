/*
 * Phone-and-password login screen that also opens registration and password recovery. init binds
 * the views, prefills the phone saved by the last login and wires the action bar buttons. A login
 * click validates the input, runs the password through BoHeUtils.createPassword, starts a spinner
 * and sends the request. On a usable response the user is saved to preferences and Config,
 * broadcast on EventBus, and the screen closes. A registration started here that returns result
 * code 200 also closes this screen.
 */
package com.syrevex.hotel.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.hotel.app.api.AnalyticalUtil;
import com.hotel.app.fragment.ActionBarFragment;
import com.hotel.app.respone.UserResponse;
import com.nineoldandroids.animation.ObjectAnimator;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.DialogTool;
import com.syrevex.hotel.utils.VUtils;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VerifyUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 *
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements	View.OnClickListener {
	private EditText accountEdit;// 账号
	private EditText passwordEdit;// 密码
	private TextView forgetPassword;
	private Button loginButton;
	private ImageView imageLoading;
	private ObjectAnimator animator;// 登录中的转圈
	private ActionBarFragment actionBarFragment;// 标题
	/**
	 * Ties the registration result in onActivityResult to the request made in startRegistActivity.
	 */
	private static final int REQ_2_REGIST = 0x0BB9;
	private RequestQueue newRequestQueue;
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		newRequestQueue=getReqQueue();
		accountEdit = (EditText) findViewById(R.id.account_id);
		passwordEdit = (EditText) findViewById(R.id.password_id);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		loginButton = (Button) findViewById(R.id.login);
		imageLoading = (ImageView) findViewById(R.id.imageLoading);
		actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.my_space_action_bar_fragment);
		actionBarFragment.setTitleName(getString(R.string.str_login));
		VUtils.setEditTextDelIcon(accountEdit);
		VUtils.setEditTextDelIcon(passwordEdit);
		// Filled with the phone that onLoginSuccessToSave stored under Key_user_phone, or left
		// empty if none was stored.
		accountEdit.setText(Prefer.getInstense().getString("Key_user_phone", ""));
		VUtils.setEditPosition(accountEdit);
		loginButton.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		actionBarFragment.setLeftBtnImage(R.drawable.back_ic, new ActionBarFragment.IActionBarLeftBtnOnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		actionBarFragment.setRightBtnText(getString(R.string.str_regist), new ActionBarFragment.IActionBarRightBtnOnClickListener() {
			@Override
			public void onClick(View view) {
				String phone = accountEdit.getText().toString().trim();
				// The trimmed field is passed on so registration can prefill it.
				startRegistActivity(phone);
			}
		});
	}
	
	//注册跳转
	private void startRegistActivity(String phoneNumber) {
		Intent intent = new Intent(this, RegistActivity.class);
		intent.putExtra("base_in_from", RegistActivity.FROM_REGIST);
		// base_in_data is added only when a phone was typed, so RegistActivity must handle its
		// absence.
		if (!TextUtils.isEmpty(phoneNumber)) {
			intent.putExtra("base_in_data", phoneNumber);
		}
		startActivityForResult(intent, REQ_2_REGIST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 200 from that registration closes login; a cancel or any other
		// code leaves it open.
		if (requestCode == REQ_2_REGIST && resultCode == 200) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			loginInfo();
			break;
		case R.id.forget_password:
			findPasswordReq();
			break;

		default:
			break;
		}
	}

	// 忘记密码
	private void findPasswordReq() {
		String phoneNumber = accountEdit.getText().toString().trim();
		Intent intent = new Intent(this, RegistActivity.class);
		if (!TextUtils.isEmpty(phoneNumber)) {
			intent.putExtra("base_in_data", phoneNumber);
		}
		intent.putExtra("base_in_from",
				RegistActivity.FROM_FORGET);//来自忘记密码
		// Started without a result, unlike registration, so finishing recovery does not close this
		// screen.
		startActivity(intent);
	}

	// 登录
	private void loginInfo() {
		String mPhoneNumber = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// Checks run in order and stop at the first failure, each with its own toast: blank phone,
		// malformed phone, then blank password. The phone is trimmed but the password keeps its
		// spaces.
		if (StringUtils.isBlank(mPhoneNumber)) {
			UIUtils.showToastSafe("请输入手机号");
		} else if (!VerifyUtils.isMobilePhoneVerify(mPhoneNumber)) {
			UIUtils.showToastSafe("请输入正确的手机号");
		} else if (StringUtils.isBlank(password)) {
			UIUtils.showToastSafe("请输入密码");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNumber", mPhoneNumber);
			// The request carries the output of createPassword, not the typed password.
			params.put("password", BoHeUtils.createPassword(password));
			// Any earlier spinner is stopped first, so repeated taps do not leave several
			// animators running.
			imageLoading.clearAnimation();
			if (animator != null) animator.cancel();
			imageLoading.setVisibility(View.VISIBLE);
			// One turn takes 1000 ms and repeats up to Integer.MAX_VALUE times; clearAnim stops it
			// and hides the view on response or error.
			animator =ObjectAnimator.ofFloat(imageLoading, "rotation", 0, -360) .setDuration(1000);
			animator.setRepeatCount(Integer.MAX_VALUE); // 设置循环次数
			animator.start();
			RequestApi.login(getReqTag(), params,new OnLoadFinishAdapter<JSONObject>() {
						@Override
						public void onResponse(JSONObject responseData) {
							clearAnim();
							// A response that fails isAvailable shows the server's message, or a
							// fixed failure text when the body is null. A usable body that parses
							// to null returns silently, with the spinner already stopped.
							if (Model.isAvailable(responseData)) {
								UserResponse mRegistRespone=AnalyticalUtil.getRegistInfo(responseData.toJSONString());
								if (mRegistRespone==null||!Model.isAvailable(responseData)) {
									return;
								}
								User user=mRegistRespone.getVo();
								// Read again from the field rather than taken from the request, so
								// an edit made while the request ran is what gets saved.
								String phoneNumber=accountEdit.getText().toString().trim();
									onLoginSuccessToSave(user, phoneNumber);
									UIUtils.showToastSafe("登录成功");
									finish();
									hideSystemSoftInputKeyboard(accountEdit);
									hideSystemSoftInputKeyboard(passwordEdit);
							
							} else {
								String msg;
								if (responseData == null) {
									msg = "登录失败";
								}else {
									msg = Model.getRetInfo(responseData);
								}
	 							UIUtils.showToastSafe(msg);
							}
						};

						@Override
						public void onErrorResponse(VolleyError error) {
							// The adapter's own error handling runs first, then the spinner stops.
							super.onErrorResponse(error);
							clearAnim();
						}
					});
		}
	}
	@Override
	protected void onDestroy() {
		// A login still running when the screen closes gets no answer, so its spinner stops here.
		if (animator != null) animator.cancel();
		super.onDestroy();
	}

	/**
	 * Called only from the request callbacks, which start after animator is created, so animator
	 * is set here. It also dismisses any DialogTool loading dialog.
	 */
	private void clearAnim() {
		imageLoading.clearAnimation();
		animator.cancel();
		imageLoading.setVisibility(View.GONE);
		DialogTool.newInstance().dismissLoadingDialog();
	}
	/**
	 * Static, so it needs no activity instance. A blank phone leaves the saved phone unchanged,
	 * while a null user stores an empty token and still sets and posts null.
	 */
	public static void onLoginSuccessToSave(User user, String phoneNumber) {
		if (!StringUtils.isBlank(phoneNumber)) {
			Prefer.getInstense().putString("Key_user_phone", phoneNumber);//保存登录用的手机号
		}
		/**
		 * 保存用户令牌
		 */
		Prefer.getInstense().putString("KEY_TOKEN", user==null?"":user.getToken());//保存用户TOKEN
		Config.setUser(user);//保存用户
		EventBus.getDefault().post(user);//EventBus 通知登录成功
	}

	/**
	 * A null field is ignored; flag 0 hides the keyboard with no extra conditions.
	 */
	public void hideSystemSoftInputKeyboard(EditText editText) {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) UIUtils.getContext()
					.getSystemService(
							android.content.Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(),
					0);
		}
	}
}
