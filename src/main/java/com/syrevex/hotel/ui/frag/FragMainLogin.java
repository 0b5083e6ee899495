/*
 * Login screen shown inside a container activity. Phone-and-password login goes through the static
 * login(), which checks the input, sends the request and closes the host on success. Third-party
 * login first reads the platform account, then posts it to the server. The register,
 * forgot-password and bind-phone flows each launch MainRegisterActivity for result, and
 * onActivityResult closes the host when that activity reports a 200 result.
 */
package com.syrevex.hotel.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.hotel.app.api.AnalyticalUtil;
import com.hotel.app.respone.UserResponse;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.act.FragContainerActivity;
import com.syrevex.hotel.ui.act.MainRegisterActivity;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.DialogTool;
import com.syrevex.hotel.utils.VUtils;
import com.torvalin.frame.dao.Prefer;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VerifyUtils;
import com.torvalin.frame.utils.ViewUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页 (放在 FragContainerActivity 中): 与 LoginActivity 同一个页面 (activity_login) 和同样的登录请求,
 * 注册和忘记密码走 MainRegisterActivity. 标题栏用容器的, 页面自带的那个隐藏.
 * 第三方登录: 平台账号已绑定手机的直接登录, 未绑定的去 MainRegisterActivity 绑定手机.
 */
public class FragMainLogin extends Fragment implements View.OnClickListener {

	/**
	 * Request code for every MainRegisterActivity launch; onActivityResult only reacts to results
	 * that carry this code.
	 */
	private static final int REQ_2_REGIST = 0x0BB9;

	/**
	 * Set in onCreateView and read when the login button is clicked, so a click before the view
	 * exists would find them null.
	 */
	private EditText accountEdit;
	private EditText passwordEdit;

	/**
	 * 第三方平台: 1 微信, 2 新浪微博, 其他为 QQ
	 */
	public static SHARE_MEDIA getThirdPlatform(int thirdType) {
		// The QQ button passes 3, so it falls through to default; any other unlisted value also
		// maps to SHARE_MEDIA.QQ.
		switch (thirdType) {
			case 1:
				return SHARE_MEDIA.WEIXIN;
			case 2:
				return SHARE_MEDIA.SINA;
			default:
				return SHARE_MEDIA.QQ;
		}
	}

	/**
	 * 登录/注册返回中的用户 (vo), 解析不出为 null
	 */
	public static User getRegisterInfo(JSONObject response) {
		// Returns null for a null response without parsing; callers treat null as a failed login.
		if (response == null) {
			return null;
		}
		// The JSONObject is turned back into a string so that AnalyticalUtil can parse it into a
		// UserResponse.
		UserResponse userResponse = AnalyticalUtil.getRegistInfo(response.toJSONString());
		return userResponse == null ? null : userResponse.getVo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_login, container, false);
		// The layout carries its own action bar. It is hidden here because the container
		// activity's bar is used instead.
		view.findViewById(R.id.my_space_action_bar_fragment).setVisibility(View.GONE);
		accountEdit = (EditText) view.findViewById(R.id.account_id);
		passwordEdit = (EditText) view.findViewById(R.id.password_id);
		VUtils.setEditTextDelIcon(accountEdit);
		VUtils.setEditTextDelIcon(passwordEdit);
		// Fills the account field with the phone stored under "Key_user_phone" in the default
		// Prefer file, or leaves it empty when none is stored.
		accountEdit.setText(Prefer.getInstense().getString("Key_user_phone", ""));
		VUtils.setEditPosition(accountEdit);
		view.findViewById(R.id.login).setOnClickListener(this);
		view.findViewById(R.id.forget_password).setOnClickListener(this);
		view.findViewById(R.id.login_weixin).setOnClickListener(this);
		view.findViewById(R.id.login_sina).setOnClickListener(this);
		view.findViewById(R.id.login_qq).setOnClickListener(this);
		// Only a FragContainerActivity host gets the right-side register text. Its click arrives
		// in onClick as R.id.textRight.
		if (getActivity() instanceof FragContainerActivity) {
			((FragContainerActivity) getActivity()).getMineActionBar().setRightText(getString(R.string.str_regist), this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login:
				// The cast requires the host to be a BaseActivity; login() needs it for the
				// request tag and for finish().
				login((BaseActivity) getActivity(), accountEdit, passwordEdit);
				break;
			case R.id.forget_password:
				startRegister(MainRegisterActivity.FROM_FORGET, null);
				break;
			case R.id.textRight:// 注册
				startRegister(MainRegisterActivity.FROM_REGISTER, null);
				break;
			case R.id.login_weixin:
				thirdLogin(1);
				break;
			case R.id.login_sina:
				thirdLogin(2);
				break;
			case R.id.login_qq:
				thirdLogin(3);
				break;
		}
	}

	/**
	 * "base_in_from" selects the MainRegisterActivity mode. "base_in_data1" carries the
	 * third-party JSON when binding, or null for register and forgot-password.
	 */
	private void startRegister(int from, String third) {
		Intent intent = new Intent(getActivity(), MainRegisterActivity.class);
		intent.putExtra("base_in_from", from);
		intent.putExtra("base_in_data1", third);
		startActivityForResult(intent, REQ_2_REGIST);
	}

	/**
	 * 取平台账号 (微信 openid, 其他 uid) 后以 type 1 登录; 返回 30001 (未绑定手机) 时去绑定
	 */
	private void thirdLogin(final int thirdType) {
		// The loading dialog is not cancelable and stays open through both the platform call and
		// the server request.
		DialogTool.newInstance().loadingDialog(getActivity(), false);
		UMServiceFactory.getUMSocialService("com.umeng.login").getPlatformInfo(getActivity(), getThirdPlatform(thirdType), new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// A status other than 200, or missing info, ends the flow with a toast; the dialog
				// is dismissed first so it does not stay on screen.
				if (status != 200 || info == null) {
					DialogTool.newInstance().dismissLoadingDialog();
					UIUtils.showToastSafe("授权失败");
					return;
				}
				JSONObject params = new JSONObject();
				// Type 1 takes "openid" and the others take "uid". String.valueOf turns a missing
				// key into the text "null" instead of throwing.
				params.put("third_id", String.valueOf(thirdType == 1 ? info.get("openid") : info.get("uid")));
				params.put("third_type", thirdType);
				// The JSON is captured before "type" is added, so the bind screen receives only
				// third_id and third_type, e.g. {"third_id":"abc","third_type":2}.
				final String third = params.toJSONString();
				params.put("type", 1);
				// The request is tagged with the host activity's tag.
				String tag = ((BaseActivity) getActivity()).getReqTag();
				RequestApi.third("https://app.hotel.example/server/thirdLogin/user/thirdLogin", tag, params, new OnLoadFinishAdapter<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DialogTool.newInstance().dismissLoadingDialog();
						// A user exists only when Model.isAvailable passes and the response parses
						// into a vo; every other case falls through to the return-code checks.
						User user = Model.isAvailable(response) ? getRegisterInfo(response) : null;
						if (user != null) {
							// Saves with the phone number from the returned user, since no phone
							// was typed on this path.
							BoHeUtils.onLoginSuccessToSave(user, user.getPhoneNumber());
							UIUtils.showToastSafe("登录成功");
							getActivity().finish();
						} else if ("30001".equals(Model.getRetCode(response))) {
							// A 30001 return code opens the bind mode and hands over the captured
							// third JSON.
							startRegister(MainRegisterActivity.FROM_BIND, third);
						} else {
							UIUtils.showToastSafe(Model.getRetInfo(response));
						}
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册 (或绑定) 后已登录, 登录页一起关闭
		if (requestCode == REQ_2_REGIST && resultCode == 200) {
			// Finishes the host, which takes the login screen away with it.
			getActivity().finish();
		}
	}

	/**
	 * 手机号+密码登录: 检查输入后请求, 成功时保存登录、提示并关闭 act
	 */
	public static void login(final BaseActivity act, EditText accountEdit, final EditText passwordEdit) {
		// The phone is trimmed before it is checked, but the password is sent exactly as typed.
		final String phoneNumber = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// The checks run in order. The first one that fails shows its toast, and no request is
		// sent.
		if (StringUtils.isBlank(phoneNumber)) {
			UIUtils.showToastSafe("请输入手机号");
		} else if (!VerifyUtils.isMobilePhoneVerify(phoneNumber)) {
			UIUtils.showToastSafe("请输入正确的手机号");
		} else if (StringUtils.isBlank(password)) {
			UIUtils.showToastSafe("请输入密码");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNumber", phoneNumber);
			// The password passes through BoHeUtils.createPassword before it goes into the
			// request.
			params.put("password", BoHeUtils.createPassword(password));
			// Shown on the act that was passed in; every response path dismisses it first.
			DialogTool.newInstance().loadingDialog(act, false);
			RequestApi.login(act.getReqTag(), params, new OnLoadFinishAdapter<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					DialogTool.newInstance().dismissLoadingDialog();
					User user = Model.isAvailable(response) ? getRegisterInfo(response) : null;
					if (user != null) {
						// Saves the typed phone number together with the returned user.
						BoHeUtils.onLoginSuccessToSave(user, phoneNumber);
						UIUtils.showToastSafe("登录成功");
						// The keyboard is hidden before act.finish() so it does not stay open on
						// the next screen.
						ViewUtils.hideSystemSoftInputKeyboard(passwordEdit);
						act.finish();
					} else {
						// A null response gets a generic failure text; otherwise the server's info
						// is shown.
						UIUtils.showToastSafe(response == null ? "登录失败" : Model.getRetInfo(response));
					}
				}
			});
		}
	}
}
