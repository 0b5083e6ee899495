/*
 * Runs a two-step phone flow that serves registration, password reset and binding a phone to a
 * third-party login; the "base_in_from" intent extra picks the mode. The first page sends and
 * checks an SMS code. In register and forget modes a successful check switches to a password page,
 * whose submission calls register or findPassword. In bind mode the code check instead leads to
 * fetching the platform profile and posting a third-party login, or offers to merge with an
 * existing account. onClickNext stores mPhone and mCode, which later requests reuse, so the code
 * check must come before those requests.
 */
package com.syrevex.hotel.ui.act;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.Model;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.frag.FragMainLogin;
import com.syrevex.hotel.ui.frag.FragMainRegister;
import com.syrevex.hotel.ui.frag.FragMainVerifyPhone;
import com.syrevex.hotel.ui.view.ActionBarView;
import com.syrevex.hotel.ui.view.ZFDialog;
import com.syrevex.hotel.utils.BoHeUtils;
import com.syrevex.hotel.utils.DialogTool;
import com.torvalin.frame.ui.BaseActivity;
import com.torvalin.frame.utils.DateUtils;
import com.torvalin.frame.utils.DrawableUtils;
import com.torvalin.frame.utils.LogU;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VerifyUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class MainRegisterActivity extends BaseActivity implements FragMainVerifyPhone.OnVerifyPageBtnClick
		,FragMainRegister.OnRegisterListener{
	/**
	 * Keyed by the phone number followed by the mode value, so a number sent in register mode is
	 * stored as its digits plus "1" and is tracked apart from the same number in forget mode. It
	 * is static, so the send time outlives this activity instance and the resend countdown can be
	 * restored when the screen is opened again.
	 */
	public static Map<String, Long> mPhones = new HashMap<String, Long>();//第一次获取验证码时间 判断发送间隔
	/**
	 * 注册
	 */
	public static final int FROM_REGISTER = 1;
	/**
	 * 忘记密码
	 */
	public static final int FROM_FORGET = 2;
	/**
	 * In bind mode the send, check and login requests go to the third-party endpoints, and the
	 * extra fields from addThirdParams are added to them.
	 */
	public static final int FROM_BIND = 3;
	/**
	 * The fragment container is built in code, so it gets this fixed id, and switchContent adds
	 * fragments under it.
	 */
	private static final int id_container = 1;
	private FragMainVerifyPhone mFragVerify;
	private FragMainRegister mFragRegister;
	private Fragment mCurrentFrag;
	private ActionBarView mActionBarView;
	private int mFrom;
	private String mPhone;
	private String mCode;
	/**
	 * Set only by addThirdParams, so these hold values only after a bind-mode send or check
	 * request. third_type picks the profile keys in saveInfo and the platform in getPlatFormInfo.
	 */
	private String third_id;
	private int third_type;

	@Override
	public void init(Bundle savedInstanceState) {
		// Defaults to registration when the extra is absent.
		mFrom = getIntent().getIntExtra("base_in_from", FROM_REGISTER);
		setContentView(createContentView());
		mFragVerify = new FragMainVerifyPhone();
		mFragVerify.setOnVerifyPageBtnClick(this);
		// mCurrentFrag is still null here, so this first switch skips the fade animation and hides
		// nothing.
		switchContent(mFragVerify);
	}

	@NonNull
	private LinearLayout createContentView() {
		mActionBarView = new ActionBarView(this);
		// Passes this activity as the click listener, and onClick handles the left button.
		mActionBarView.setLeftImage(-1, this);
		String title = createActivityTitle();
		mActionBarView.setTextTitle(title);

		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout .VERTICAL);


		FrameLayout bottom = new FrameLayout(this);
		FrameLayout mContainer = new FrameLayout(this);
		mContainer.setId(id_container);
		View shadow = new View(this);
		shadow.setBackgroundResource(R.drawable.sd_action_bar_bottom);
		bottom.addView(mContainer);
		// A FrameLayout draws its children in the order they were added, so the 5dp shadow strip
		// is drawn over the top edge of the fragment container.
		bottom.addView(shadow,ViewGroup.LayoutParams.MATCH_PARENT,UIUtils.dip2px( 5));

		contentView.addView(mActionBarView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.addView(bottom);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.action_top_left:
				// On the code page, back closes the screen. On the password page it returns to the
				// code page, and the password fragment stays added but hidden.
				if(mCurrentFrag instanceof FragMainVerifyPhone){
					finish();
				}else{
					switchContent(mFragVerify);
				}
				break;
		}
	}

	@NonNull
	private String createActivityTitle() {
		String title = "注册";
		switch (mFrom){
			case FROM_FORGET:
				title = "忘记密码";
				break;
			case FROM_BIND:
				title = "绑定手机";
				break;
		}
		return title;
	}

	@Override
	public void onClickSend(View v, final String phoneNumber) {
		DialogTool.newInstance().loadingDialog(this, false);
		OnLoadFinishAdapter<JSONObject> listener = new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DialogTool.newInstance().dismissLoadingDialog();
				if(Model.isAvailable(response)) {
					UIUtils.showToastSafe("发送成功");
					mFragVerify.startTimeTask();
					long l = System.currentTimeMillis();
					LogU.v("发送成功时间："+l);
					// This timestamp is what checkNumberToTimer later uses to resume the countdown
					// for the same number and mode.
					mPhones.put(phoneNumber+mFrom, l);
				} else if (mFrom == FROM_BIND && "30002".equals(Model.getRetCode(response))) {
					haveBindPhone2ThisThird();
					mFragVerify.setCodeEnabled(true);
				} else {
					// Dropping the entry stops checkNumberToTimer from restoring a countdown for
					// this number after a failed send.
					mPhones.remove(phoneNumber+mFrom);
					mFragVerify.setCodeEnabled(true);
					String retInfo = Model.getRetInfo(response);
					String time = Model.getEvo(response);
					if (mFrom == FROM_FORGET) {
						String retCode = Model.getRetCode(response);
						// Only in forget mode, return code "00002" shows a wait message using the
						// minutes from Model.getEvo and returns before the generic message.
						if ("00002".equals(retCode)) {
							UIUtils.showToastSafe("验证码错误三次，请"+time+"分钟后再试");
							return;
						}
					}
					if(!StringUtils.isBlank(retInfo)){
						UIUtils.showToastSafe(retInfo);
					}else{
						UIUtils.showToastSafe("获取验证码失败");
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// Re-enables the send button so the user can retry after a network error.
				mFragVerify.setCodeEnabled(true);
			}
		};

		// Bind mode posts the phone plus the third-party fields. Other modes pass the mode number
		// as a string to sendVerifyCode.
		if (mFrom == FROM_BIND) {
			JSONObject params = new JSONObject();
			params.put("phone", phoneNumber);
			addThirdParams(params);
			RequestApi.third("https://app.hotel.example/server/thirdLogin/user/sendCode", getReqTag(), params, listener);
		} else {
			RequestApi.sendVerifyCode(getReqTag(), phoneNumber, mFrom + "", listener);
		}
	}

	private void haveBindPhone2ThisThird() {

		new ZFDialog(this).setMessage("检测到此手机号已被占用，换个手机号\n试试吧：）")
				.setSingleBottom(null, null).show();
	}

	@Override
	public void onClickNext(View v, final String phone, String code) {
		// Kept in fields because onRegister and checkThirdInfo run later and send these values
		// again.
		mPhone = phone;
		mCode = code;
		DialogTool.newInstance().loadingDialog(this, false);
		OnLoadFinishAdapter<JSONObject> listener = new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String msg;
				if(Model.isAvailable(response)) {
					// Bind mode never shows the password page. The loading dialog stays open here
					// and is closed later in the bind chain.
					if (mFrom==FROM_BIND) {
						bindPhoneComplete(response, mPhone);
						return;
					}
					msg = "验证成功！";
					mActionBarView.setTextTitle(getString(R.string.str_regist_set));
					if (mFragRegister == null) {
						mFragRegister = new FragMainRegister();
						mFragRegister.setOnRegisterListener(MainRegisterActivity.this);
					}
					switchContent(mFragRegister);
				}else{
					msg = Model.getRetInfo(response);
					String time = Model.getEvo(response);
					if (mFrom == FROM_FORGET) {
						String retCode = Model.getRetCode(response);
						if ("00002".equals(retCode)) {
							msg = "验证码错误三次，请"+time+"分钟后再试";
						}
					}
				}
				UIUtils.showToastSafe(msg);
				DialogTool.newInstance().dismissLoadingDialog();
			}
		};

		if (mFrom == FROM_BIND) {
			JSONObject params = new JSONObject();
			params.put("activeCode", code);
			params.put("phone", phone);
			addThirdParams(params);
			RequestApi.third("https://app.hotel.example/server/thirdLogin/user/checkCode", getReqTag(), params, listener);
		} else {
			RequestApi.verifyCode(getReqTag(), phone, code, mFrom, listener);
		}
	}

	private void bindPhoneComplete(JSONObject response, String phone) {
		// True leads to fetching the platform profile and then a type-2 login that registers the
		// account. False offers to merge with the account already on this phone.
		Boolean vo = response.getBoolean("vo");
		if (vo) {
			boolean empty = StringUtils.isEmpty(phone);
			if (!empty) {
				getPlatFormInfo();
			}
		} else {
			showMergeDialog();
		}
	}

	private void showMergeDialog() {
		new ZFDialog(this).setMessage("检测到此手机号已注册过，是否合并账户信息？")
				.setPositiveButton("合并", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Type 3 sends no nickname or avatar. dealUserInfo then sets result 200
						// and finishes instead of showing the success dialog.
						checkThirdInfo(3, null, null);
					}
				})
				.setNegativeButton("不合并", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogTool.newInstance().dismissLoadingDialog();
						finish();
					}
				}).showDialog().setCanceledOutside(false);
	}

	private void getPlatFormInfo() {
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// The platform is chosen from third_type, which addThirdParams set during the earlier bind
		// requests.
		mController.getPlatformInfo(this, FragMainLogin.getThirdPlatform(third_type), new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// A status other than 200, or a null map, ends the chain with only the loading
				// dialog closed.
				if (status!=200|| info==null) {
					LogU.d("发生错误："+status);
					DialogTool.newInstance().dismissLoadingDialog();
					return;
				}
				saveInfo(info);
			}
		});
	}

	private void saveInfo(Map<String, Object> info) {
		String nick = "";
		String avatar = "";
		// Each third_type uses its own profile keys. Any other value leaves nick and avatar as
		// empty strings.
		switch (third_type) {
			case 1:
				nick = info.get("nickname").toString();
				avatar = info.get("headimgurl").toString();
				break;
			case 2:
				nick = info.get("screen_name").toString();
				avatar = info.get("profile_image_url").toString();
				break;
		}
		checkThirdInfo(2, nick, avatar);
	}

	private void checkThirdInfo(final int type, String nick, String avatar) {
		// Taken here so the callback can log how long the request took.
		final long start = System.currentTimeMillis();
		LogU.i("开始请求=="+ DateUtils.currentTimeMillis(start));
		JSONObject params = new JSONObject();
		params.put("type",type);
		params.put("third_id",third_id);
		params.put("third_type",third_type);
		params.put("phone",mPhone);
		// 2：注册并登录，附带昵称和头像
		if(type==2) {
			params.put("nick_name",nick);
			params.put("img_url",avatar);
		}

		RequestApi.third("https://app.hotel.example/server/thirdLogin/user/thirdLogin", getReqTag(), params, new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				long stop = System.currentTimeMillis();
				LogU.i("结束请求=="+ DateUtils.currentTimeMillis(stop));
				LogU.i("耗时=="+ DateUtils.currentTimeMillis(stop-start));
				if(Model.isAvailable(response)) {
					dealUserInfo(response, type);
				}else{
					UIUtils.showToastSafe(Model.getRetInfo(response));
					DialogTool.newInstance().dismissLoadingDialog();
				}
			}
		});
	}

	/**
	 * A parsed user is saved together with mPhone. Type 2 shows the success dialog, whose
	 * dismissal sets result 200 and finishes. Other types set result 200 and finish at once.
	 */
	private void dealUserInfo(JSONObject responseData, int type) {
		User user = FragMainLogin.getRegisterInfo(responseData);
		if (user != null) {
			BoHeUtils.onLoginSuccessToSave(user,mPhone);
			if (type==2) {
				showRegisterDialog();
			} else {
				setResult(200);
				finish();
			}
		}else{
			UIUtils.showToastSafe("请求出错，请稍后重试");
		}
		// Runs on every path, so the loading dialog opened back in onClickNext is always closed
		// here.
		DialogTool.newInstance().dismissLoadingDialog();
	}

	private void showRegisterDialog() {
		int dp12 = UIUtils.dip2px(12);
		int dp5 = UIUtils.dip2px(5);
		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundDrawable(DrawableUtils.createDrawable(Color.WHITE,0, UIUtils.dip2px(10)));
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setPadding(dp12, dp12, dp12, dp12);
		contentView.addView(content);
		// The dialog is shown before the views are added to content. They still appear because
		// they join the same view tree that the dialog already holds.
		final ZFDialog zfDialog = new ZFDialog(this, contentView).setOnDisListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setResult(200);
				finish();
			}
		}).showDialog();
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.ic_planet_login_icon);
		content.addView(imageView);

		TextView textHead = new TextView(this);
		textHead.setText("登录成功");
		textHead.setTextSize(16);
		textHead.setPadding(0, dp5, 0, dp5);
		textHead.setCompoundDrawablePadding(dp5);
		Drawable drawable = UIUtils.getDrawable(R.drawable.hotel_detail_checked);
		textHead.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		textHead.setTextColor(UIUtils.getColor(R.color.text_black_middle));
		textHead.setGravity(Gravity.CENTER);
		content.addView(textHead, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView textView = new TextView(this);
		textView.setTextColor(UIUtils.getColor(R.color.text_gray_little));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, dp5, 0, dp5);
		textView.setText("您也可使用手机号登录，密码为注册时收到的验证码，为了您的账户安全，请尽快更改密码");
		content.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		View view = new View(this);
		view.setBackgroundColor(UIUtils.getColor(R.color.zf_divider));
		// The divider height is 2 raw pixels, not converted from dp.
		contentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,2);
		TextView button = new TextView(this);
		button.setGravity(Gravity.CENTER);
		button.setText("确定");
		button.setTextSize(18);
		button.setTextColor(UIUtils.getColor(R.color.text_blue_gray));
		button.setBackgroundResource(R.drawable.draw_dlog_btn_bottom);
		contentView.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zfDialog.dismiss();
			}
		});
	}

	/**
	 * Merges the JSON object in "base_in_data1" into the request params and caches third_id and
	 * third_type. If the extra is empty or parsing throws, nothing is added.
	 */
	private void addThirdParams(JSONObject params) {
		String stringExtra = getIntent().getStringExtra("base_in_data1");
		if (!StringUtils.isEmpty(stringExtra)) {
			try {
				JSONObject jsonObject = JSON.parseObject(stringExtra);
				params.putAll(jsonObject);
				third_id = jsonObject.getString("third_id");
				third_type = jsonObject.getIntValue("third_type");
			} catch (Exception e) {}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phoneNumber = s.toString();
		if (VerifyUtils.isMobilePhoneVerify(phoneNumber)) {
			checkNumberToTimer(phoneNumber);
		}else{
			mFragVerify.setCodeEnabled(true);
			mFragVerify.startTimeTask(60);
		}
	}

	private void checkNumberToTimer(String phoneNumber) {
		if (mPhones.containsKey(phoneNumber+mFrom)) {
			Long startTime = mPhones.get(phoneNumber+mFrom);
			long l = System.currentTimeMillis();
			// Elapsed whole seconds since the last successful send. For example, 20,500 ms gives
			// 20, so the button is disabled and startTimeTask(20) is called. At 59 seconds or more
			// it is re-enabled. With no entry for the number, nothing changes.
			int time = (int) ((l - startTime) / 1000);
			LogU.v("check 时间=="+startTime+"  当前时间=="+l);
			if(time<59){
				mFragVerify.setCodeEnabled(false);
				mFragVerify.startTimeTask(time);
			}else{
				mFragVerify.setCodeEnabled(true);
				mFragVerify.startTimeTask(60);
			}
		}
	}

	/**
	 * Resets the title for the target page. The fade plays only when replacing a visible page. A
	 * fragment that was added before is shown again rather than added twice, so it keeps its
	 * entered state.
	 */
	private void switchContent(Fragment dest) {
		if (dest instanceof FragMainVerifyPhone) {
			mActionBarView.setTextTitle(createActivityTitle());
		}else{
			mActionBarView.setTextTitle("设置密码");
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrentFrag != null) {
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		if (mCurrentFrag != null) {
			ft.hide(mCurrentFrag);
		}
		if (dest.isAdded()) {
			ft.show(dest);
		} else {
			ft.add(id_container, dest);
		}
		// Allowing state loss lets a switch started from a network callback still commit after the
		// activity state has been saved.
		ft.commitAllowingStateLoss();
		mCurrentFrag = dest;
	}

	@Override
	public void onRegister(String password) {
		DialogTool.newInstance().loadingDialog(this, false);
		Map<String, String> params = new HashMap<>();
		params.put("phoneNumber", mPhone);
		params.put("activeCode", mCode);
		// The password goes through BoHeUtils.createPassword before it is sent, and the code
		// verified in onClickNext is sent along with it.
		params.put("password", BoHeUtils.createPassword(password));
		OnLoadFinishAdapter<JSONObject> listener
				= new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DialogTool.newInstance().dismissLoadingDialog();
				String msg = "注册失败";
				// The failure text depends on the mode, and a non-null server message replaces it.
				if (mFrom != FROM_REGISTER) {
					msg = "设置失败";
				}
				if (Model.isAvailable(response)) {
					if(mFrom==FROM_REGISTER){
						msg = "注册成功";
					}else {
						msg = "密码重置成功";
					}
					// Only registration saves the returned user and sets result 200. A password
					// reset just finishes.
					if (mFrom == FROM_REGISTER) {
						String voString = Model.getVoString(response);
						User user = JSON.parseObject(voString, User.class);
						BoHeUtils.onLoginSuccessToSave(user,mPhone);
						setResult(200);
					}
					finish();
				}else if (Model.getRetInfo(response)!=null){
					msg = Model.getRetInfo(response);
				}
				UIUtils.showToastSafe(msg);
			}
		};
		// Bind mode never reaches the password page, so only these two modes send a request.
		switch (mFrom){
			case FROM_REGISTER:
				RequestApi.register(getReqTag(), params, listener);
				break;
			case FROM_FORGET:
				RequestApi.findPassword(getReqTag(), params,listener);
				break;
		}
	}
}
