package com.syrevex.hotel;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.utils.BoHeUtils;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account side of the tests: reads the SMS codes the server stand-in prints on the console (as a
 * user reads them from the phone), hands out unused phone numbers and makes users on the server
 * over plain HTTP, for tests that start logged in; and opens, types into and taps the app's screens.
 */
public final class Accounts {

	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private static final AtomicInteger next = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 100);
	private static boolean listening;

	private Accounts() {
	}

	/** Starts the server stand-in and the reading of its console; returns its address as AppHost does. */
	public static synchronized String start() throws Exception {
		if (!listening) {
			final PrintStream out = System.out;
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
			listening = true;
		}
		return AppHost.startServer();
	}

	/** A phone number no test has used in this run. */
	public static String newPhone() {
		return String.format("139%08d", next.incrementAndGet());
	}

	/** The last code the server sent to the phone (null if none). */
	public static String code(String phone) {
		String seen;
		synchronized (console) {
			seen = new String(console.toByteArray(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("SMS to " + phone + " \\([a-z]+\\): code (\\d{6})").matcher(seen);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Registers the phone with the password on the server; returns the logged-in user (vo, with token). */
	public static JSONObject register(String phone, String password) throws Exception {
		call("GET", "/hotelServer/sec/user/checkRegistered/phoneNumber=" + phone + "/check=1", null, null);
		JSONObject body = new JSONObject();
		body.put("phoneNumber", phone);
		body.put("activeCode", code(phone));
		body.put("password", BoHeUtils.createPassword(password));
		return call("POST", "/hotelServer/sec/user/appRegister", body, null).getJSONObject("vo");
	}

	/** The server's reply to a login with the phone and password. */
	public static JSONObject login(String phone, String password) throws Exception {
		return call("GET", "/hotelServer/sec/user/appLogin/phoneNumber=" + phone + "&password="
				+ BoHeUtils.createPassword(password), null, null);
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

	/** Opens (creates, starts, resumes) the next screen of this class the app started. */
	public static <A extends Activity> A open(Class<A> type) throws InterruptedException {
		Intent next;
		while ((next = AppHost.nextStarted(3000)) != null) {
			if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
				return Robolectric.buildActivity(type, next).setup().get();
			}
		}
		throw new AssertionError("not started: " + type.getName());
	}

	/** Types the text into the field with this id, as a user does. */
	public static void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	/** Taps the view with this id and lets ms pass for the replies. */
	public static void tap(Activity screen, int id, long ms) throws InterruptedException {
		screen.findViewById(id).performClick();
		AppHost.pass(ms);
	}
}
