package com.syrevex.hotel;

import com.alibaba.fastjson.JSONObject;
import com.hotel.app.api.AnalyticalUtil;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.utils.BoHeUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A logged-in state for tests, made through the app's own requests: a user registered with the code
 * the server prints for its SMS, then logged in with the request the login screen sends and saved by
 * BoHeUtils.onLoginSuccessToSave, as the login screen does.
 */
public final class AppLogin {

	private static final String TAG = "Tag_AppLogin";

	private AppLogin() {
	}

	/** Registers the phone with the password on the server, then logs it in; returns the saved user. */
	public static User registerAndLogIn(String phone, String password) throws Exception {
		register(phone, password);
		return logIn(phone, password);
	}

	/** Registers the phone with the password on the server, with the requests the register screens send. */
	public static void register(final String phone, String password) throws Exception {
		String code = smsCode(phone, new Runnable() {
			@Override
			public void run() {
				RequestApi.sendVerifyCode(TAG, phone, "1", catching(new JSONObject[1]));
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phone);
		params.put("activeCode", code);
		params.put("password", BoHeUtils.createPassword(password));
		JSONObject[] reply = new JSONObject[1];
		RequestApi.register(TAG, params, catching(reply));
		await(reply);
	}

	/** Runs what makes the server send a code to the phone, and returns the code it printed for the SMS. */
	public static String smsCode(String phone, Runnable send) throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(new Tee(out, console), true, "UTF-8"));
		Pattern line = Pattern.compile("SMS to " + phone + " \\(\\w+\\): code (\\d+)");
		try {
			send.run();
			for (int i = 0; i < 100; i++) {
				AppHost.pass(50);
				Matcher m = line.matcher(console.toString("UTF-8"));
				if (m.find()) return m.group(1);
			}
		} finally {
			System.setOut(out);
		}
		throw new AssertionError("no code sent to " + phone);
	}

	/** Logs in as the login screen does and saves the session the same way. */
	public static User logIn(String phone, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phone);
		params.put("password", BoHeUtils.createPassword(password));
		JSONObject[] reply = new JSONObject[1];
		RequestApi.login(TAG, params, catching(reply));
		await(reply);
		User user = AnalyticalUtil.getRegistInfo(reply[0].toJSONString()).getVo();
		BoHeUtils.onLoginSuccessToSave(user, phone);
		return user;
	}

	private static OnLoadFinishAdapter<JSONObject> catching(final JSONObject[] reply) {
		return new OnLoadFinishAdapter<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				reply[0] = response;
			}
		};
	}

	private static void await(JSONObject[] reply) throws InterruptedException {
		for (int i = 0; i < 100 && reply[0] == null; i++) {
			AppHost.pass(50);
		}
		if (reply[0] == null || !"00000".equals(reply[0].getString("retCode"))) {
			throw new AssertionError("server said " + reply[0]);
		}
	}

	private static class Tee extends OutputStream {
		private final OutputStream a, b;

		Tee(OutputStream a, OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public synchronized void write(int c) throws java.io.IOException {
			a.write(c);
			b.write(c);
		}

		@Override
		public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
			a.write(buf, off, len);
			b.write(buf, off, len);
		}
	}
}
