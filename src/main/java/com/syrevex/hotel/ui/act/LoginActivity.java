package com.syrevex.hotel.ui.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.hotel.app.fragment.ActionBarFragment;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.frag.FragMainLogin;
import com.syrevex.hotel.utils.VUtils;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;

import de.greenrobot.event.EventBus;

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
	private ActionBarFragment actionBarFragment;// 标题
	/**
	 * Request code for the register screen; onActivityResult matches on it.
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
		actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.my_space_action_bar_fragment);
		actionBarFragment.setTitleName(getString(R.string.str_login));
		VUtils.setEditTextDelIcon(accountEdit);
		VUtils.setEditTextDelIcon(passwordEdit);
		// Prefills the phone number last saved by onLoginSuccessToSave under the same key.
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
				startRegistActivity(phone);
			}
		});
	}
	
	//注册跳转
	private void startRegistActivity(String phoneNumber) {
		Intent intent = new Intent(this, RegistActivity.class);
		// base_in_from 1 marks registration; findPasswordReq sends 2 for password reset.
		intent.putExtra("base_in_from", 1);
		if (!TextUtils.isEmpty(phoneNumber)) {
			intent.putExtra("base_in_data", phoneNumber);
		}
		startActivityForResult(intent, REQ_2_REGIST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 200 from the register screen closes login too, so the user does not land
		// back here after registering.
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
				2);//来自忘记密码
		startActivity(intent);
	}

	// 登录
	private void loginInfo() {
		FragMainLogin.login(this, accountEdit, passwordEdit);
	}
	/**
	 * Static so other screens can save a login the same way; it stores the phone, token and user,
	 * then posts the user on EventBus.
	 */
	public static void onLoginSuccessToSave(User user, String phoneNumber) {
		// A blank phone keeps the last saved one.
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

	public void hideSystemSoftInputKeyboard(EditText mName) {
		if (mName != null) {
			InputMethodManager imm = (InputMethodManager) UIUtils.getContext()
					.getSystemService(
							android.content.Context.INPUT_METHOD_SERVICE);
			// Flag 0 hides the keyboard with no extra conditions; a null field is skipped.
			imm.hideSoftInputFromWindow(mName.getApplicationWindowToken(),
					0);
		}
	}
}
