/*
 * Runs the first registration step: the user enters a phone number, asks for a code to be sent,
 * enters the code and moves on, with each action handed to an OnClickNext set by the host. A
 * daemon Timer posts a message every second to a Handler. The Handler counts down on the send
 * control and keeps it disabled until the wait ends, then re-enables it and cancels the timer. The
 * host starts the countdown with startTimeTask, and setPhoneNumber must be called before the view
 * is built.
 */
package com.hotel.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrevex.hotel.R;
import com.syrevex.hotel.utils.VUtils;
import com.torvalin.frame.utils.StringUtils;
import com.torvalin.frame.utils.UIUtils;
import com.torvalin.frame.utils.VerifyUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册第一步，发送验证码
 */
public class RegistFragment extends Fragment {
	private EditText registAccount;
	private ImageButton deleteButton;
	private EditText verificationCode;
	private TextView sendVerificationCode;
	private Button registNext;
	private OnClickNext mOnClickNext;
	// 定时器
	private Timer timer;
	// 要判断的验证码等待时间
	private static final int TIME_MAX = 60;
	// 判断验证码等待时间的变量
	private int count = 0;
	private String mPhoneNumber;

	public void setOnClickNextListener(OnClickNext onclickNext) {
		mOnClickNext = onclickNext;
	}

	public void setCodeEnabled(boolean flag) {
		// Only acts while the fragment is resumed, so the view exists; calls made at other times
		// are dropped.
		if (isResumed()) {
			sendVerificationCode.setEnabled(flag);
			sendVerificationCode.setText(getString(R.string.str_regist_send_number));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.regist_fragment_account, null);
		registAccount = (EditText) view.findViewById(R.id.regist_account_id);
		deleteButton = (ImageButton) view.findViewById(R.id.delete_id);
		verificationCode = (EditText) view.findViewById(R.id.verification_code);
		registNext = (Button) view.findViewById(R.id.regist);
		sendVerificationCode = (TextView) view.findViewById(R.id.send_verification_code);

		VUtils.setEditTextDelIcon(registAccount);
		registAccount.setText(mPhoneNumber);
		// Places the cursor after the preset number, or at 0 when no number was set.
		registAccount.setSelection(mPhoneNumber == null ? 0 : mPhoneNumber.length());
		sendVerificationCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed like the next-step click, so both checks agree.
				String account = registAccount.getText().toString().trim();
				// 判断手机号码是否合法
				if (!VerifyUtils.isMobilePhoneVerify(account)) {
					UIUtils.showToastSafe("输入的手机号有误");
				} else {
					if (mOnClickNext != null) {
						// A send request goes out only for a number the phone check accepts, and
						// the countdown is not started here.
						mOnClickNext.sendActiveCodeByPhone(account);
					}
				}
			}
		});

		registNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = registAccount.getText().toString().trim();
				String code = verificationCode.getText().toString().trim();
				// 判断手机号码是否合法
				if (!VerifyUtils.isMobilePhoneVerify(account)) {
					UIUtils.showToastSafe("输入的手机号有误");
				} else if (StringUtils.isBlank(code)) {
					UIUtils.showToastSafe("请输入验证码");
				} else {
					if (mOnClickNext != null) {
						// Only reached with a valid number and a non-blank code, and both values
						// are trimmed.
						mOnClickNext.next(account, code);
					}
				}
			}
		});

		registAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// The delete button shows only while there is text to delete.
				if (input.length() <= 0) {
					deleteButton.setVisibility(View.GONE);
				} else {
					deleteButton.setVisibility(View.VISIBLE);
				}
				// The host is called on every edit, including the clear done by the delete button.
				mOnClickNext.onInputChange(input);
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registAccount.setText("");
			}
		});

		return view;
	}

	/**
	 * 设置电话
	 * 
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}

	/**
	 * 开启
	 * 
	 */
	public void startTimeTask() {
		startTimeTask(0);
	}

	/**
	 * 开启
	 * 
	 */
	public void startTimeTask(int time) {
		if (timer != null) {
			timer.cancel();
		}
		// Any running timer is cancelled first so that two countdowns never tick together; the
		// daemon flag keeps the timer thread from holding the process open.
		timer = new Timer(true);
		count = time;
		// The first tick fires at once, then one follows every 1000 ms.
		timer.schedule(new CodeTimerTask(), 0, 1000);
	}
	
	@Override
	public void onDestroy() {
		cancelTimer();
		super.onDestroy();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			count = 0;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Example: startTimeTask(0) shows 60 on the first tick and 1 on the sixtieth, and
				// the sixty-first tick finds count at 60, re-enables sending and cancels the
				// timer. startTimeTask(55) shows 5 down to 1 before re-enabling.
				if (count < TIME_MAX) {
					sendVerificationCode.setEnabled(false);
					sendVerificationCode.setText((TIME_MAX - count) + "秒后可重发");
					count++;
				} else {
					sendVerificationCode.setEnabled(true);
					sendVerificationCode.setText(getString(R.string.str_regist_send_number));
					count = 0;
					cancelTimer();
				}
			default:
				break;
			}
		}
	};

	private class CodeTimerTask extends TimerTask {

		@Override
		public void run() {
			// The timer thread does not touch views; it only posts a message, and the handler
			// makes the update on its own looper's thread.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	// 注册获取验证码回调方法
	public interface OnClickNext {

		void sendActiveCodeByPhone(String accout);

		void next(String account, String code);
		
		void onInputChange(String input);

	}
}
