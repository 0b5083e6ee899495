package com.syrevex.hotel;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start command: the server stand-in of stubs/server started
 * in this process, time passing for the main looper, timers and network, and finding views as a
 * user's eyes do.
 */
public final class AppHost {

	private static StubServer server;

	private AppHost() {
	}

	/** The running stand-in, started once on a free port. */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		return server;
	}

	/** Starts the stand-in and returns its address, the form EnvironmentSelActivity.Host takes. */
	public static String startServer() throws Exception {
		return "http://127.0.0.1:" + server().getPort();
	}

	/** Lets ms of real time pass for threads and network, and the same on the main looper's clock. */
	public static void pass(long ms) throws InterruptedException {
		long last = System.currentTimeMillis(), end = last + ms;
		do {
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
			last = now;
		} while (last < end);
	}

	/** Waits up to ms for the app to start a screen, and returns its intent (null if none). */
	public static Intent nextStarted(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end) {
			pass(50);
		}
		return next;
	}

	/** The first shown view of that type under v. */
	public static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v) && v.isShown()) return type.cast(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				V found = find(g.getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The first shown view under v that shows this text. */
	public static TextView byText(View v, String text) {
		if (!v.isShown()) return null;
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return (TextView) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView found = byText(g.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits up to ms for a shown view under v to show this text, and returns it (null if none came). */
	public static TextView waitText(View v, String text, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		TextView found;
		while ((found = byText(v, text)) == null && System.currentTimeMillis() < end) {
			pass(50);
		}
		return found;
	}

	/**
	 * Starts one more stand-in, on stubs/server/data.json as edit changes it (a newer version, more
	 * hotels); the caller stops it.
	 */
	public static StubServer startServer(Consumer<JSONObject> edit) throws Exception {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8));
		edit.accept(data);
		File file = File.createTempFile("data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("stubserver.data", file.getPath());
		try {
			return StubServer.start(0);
		} finally {
			System.clearProperty("stubserver.data");
		}
	}
}
