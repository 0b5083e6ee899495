package com.syrevex.hotel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hotel.app.api.AnalyticalUtil;
import com.syrevex.hotel.R;
import com.syrevex.hotel.config.RequestApi;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.syrevex.hotel.model.User;
import com.syrevex.hotel.ui.act.MainRegisterActivity;
import com.syrevex.hotel.utils.BoHeUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account side of the tests: reads the SMS codes the server stand-in prints on the console (as a
 * user reads them from the phone), hands out unused phone numbers, registers and logs in users through
 * the app's own requests (saving the login as the login screen does), and asks the server over plain
 * HTTP what landed there.
 */
public final class Accounts {

	private static final String TAG = "Tag_Accounts";
	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private static final AtomicInteger next = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 100);

	static {
		// from here on the console is also kept, for the codes
		final PrintStream out = System.out;
		try {
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					out.write(b);
					synchronized (console) {
						console.write(b);
					}
				}

				@Override
				public void write(byte[] b, int off, int len) {
					out.write(b, off, len);
					synchronized (console) {
						console.write(b, off, len);
					}
				}
			}, true, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	private Accounts() {
	}

	/** A phone number no test has used in this run. */
	public static String newPhone() {
		return String.format("139%08d", next.incrementAndGet());
	}

	/** The last code the server sent to the phone (null if none). */
	public static String code(String phone) {
		return codeSince(0, phone);
	}

	/** On MainRegisterActivity's phone step: types the phone, has the code sent, types it in and goes on. */
	public static void verifyPhone(MainRegisterActivity screen, String phone) throws InterruptedException {
		AppHost.type(screen, R.id.regist_account_id, phone);
		AppHost.tap(screen, R.id.send_verification_code, 1000);
		AppHost.type(screen, R.id.verification_code, code(phone));
		AppHost.tap(screen, R.id.regist, 1500);
	}

	/** Runs what makes the server send a code to the phone, and returns the code it printed for the SMS. */
	public static String code(String phone, Runnable send) throws InterruptedException {
		int from;
		synchronized (console) {
			from = console.size();
		}
		send.run();
		for (int i = 0; i < 100; i++) {
			AppHost.pass(50);
			String code = codeSince(from, phone);
			if (code != null) return code;
		}
		throw new AssertionError("no code sent to " + phone);
	}

	private static String codeSince(int from, String phone) {
		String seen;
		synchronized (console) {
			seen = new String(console.toByteArray(), from, console.size() - from, StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("SMS to " + phone + " \\([a-z]+\\): code (\\d{6})").matcher(seen);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Registers the phone with the password through the requests the register screens send; returns the new user (vo, with token). */
	public static JSONObject register(final String phone, String password) throws Exception {
		String code = code(phone, () -> RequestApi.sendVerifyCode(TAG, phone, "1", new Reply()));
		return send(phone, password, code).getJSONObject("vo");
	}

	/** Registers the phone with the password, then logs it in; returns the saved user. */
	public static User registerAndLogIn(String phone, String password) throws Exception {
		register(phone, password);
		return logIn(phone, password);
	}

	/** Logs in with the request the login screen sends and saves the session the same way; returns the saved user. */
	public static User logIn(String phone, String password) throws Exception {
		User user = AnalyticalUtil.getRegistInfo(send(phone, password, null).toJSONString()).getVo();
		BoHeUtils.onLoginSuccessToSave(user, phone);
		return user;
	}

	/** The login request (code null) or the register request, and its reply, which must say ok. */
	private static JSONObject send(String phone, String password, String code) throws InterruptedException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", phone);
		params.put("password", BoHeUtils.createPassword(password));
		Reply reply = new Reply();
		if (code == null) {
			RequestApi.login(TAG, params, reply);
		} else {
			params.put("activeCode", code);
			RequestApi.register(TAG, params, reply);
		}
		for (int i = 0; i < 100 && reply.body == null; i++) {
			AppHost.pass(50);
		}
		if (reply.body == null || !"00000".equals(reply.body.getString("retCode"))) {
			throw new AssertionError("server said " + reply.body);
		}
		return reply.body;
	}

	private static class Reply extends OnLoadFinishAdapter<JSONObject> {
		JSONObject body;

		@Override
		public void onResponse(JSONObject response) {
			body = response;
		}
	}

	/** The server's reply to a login with the phone and password, over plain HTTP. */
	public static JSONObject login(String phone, String password) throws Exception {
		return call("GET", "/hotelServer/sec/user/appLogin/phoneNumber=" + phone + "&password="
				+ BoHeUtils.createPassword(password), null, null);
	}

	/** The user (vo, with token) follows the hotel on the server, over plain HTTP. */
	public static void follow(JSONObject user, int hotelId) throws Exception {
		JSONObject follow = new JSONObject();
		follow.put("userId", user.getString("userId"));
		follow.put("hotelId", hotelId);
		call("POST", "/hotelServer/usercenter/follow/addAttention", follow, user.getString("token"));
	}

	/** One request to the server stand-in, with the token header when given. */
	public static JSONObject call(String method, String path, JSONObject body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.startServer() + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("token", token);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			c.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				reply.write(buf, 0, n);
			}
			return JSON.parseObject(new String(reply.toByteArray(), StandardCharsets.UTF_8));
		}
	}
}
