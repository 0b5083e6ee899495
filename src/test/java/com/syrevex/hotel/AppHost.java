package com.syrevex.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.ui.act.EnvironmentSelActivity;
import com.torvalin.frame.manager.ActivityManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start command: the server stand-in of stubs/server started
 * in this process, time passing for the main looper, timers and network, and opening screens, finding
 * views, typing and tapping as a user's eyes and fingers do.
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

	/** The first shown view under v (v itself included) that passes the test. */
	public static View first(View v, Predicate<View> test) {
		if (!v.isShown()) return null;
		if (test.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = first(((ViewGroup) v).getChildAt(i), test);
			if (found != null) return found;
		}
		return null;
	}

	/** The first shown view of that type under v. */
	public static <V extends View> V find(View v, Class<V> type) {
		return type.cast(first(v, type::isInstance));
	}

	/** The first shown view under v that shows this text. */
	public static TextView byText(View v, String text) {
		return (TextView) first(v, x -> x instanceof TextView && text.equals(String.valueOf(((TextView) x).getText()).trim()));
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

	/** Lets time pass up to ms until the condition holds (the looper's clock may run slower than the wall's); whether it does. */
	public static boolean until(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			pass(50);
		}
		return condition.getAsBoolean();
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

	/** The screen's root view. */
	public static View root(Activity screen) {
		return screen.getWindow().getDecorView();
	}

	/** Types the text into the field with this id, as a user does. */
	public static void type(Activity screen, int id, String text) {
		TextView field = (TextView) screen.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	/** Taps as a finger does: the view or the nearest parent that takes the tap; then lets ms pass. */
	public static void tap(View v, long ms) throws InterruptedException {
		while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		pass(ms);
	}

	/** Taps the view with this id and lets ms pass for the replies. */
	public static void tap(Activity screen, int id, long ms) throws InterruptedException {
		tap(screen.findViewById(id), ms);
	}

	/** Presses the key (down, up) on the screen, as a user does. */
	public static void press(Activity screen, int key) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	/** Answers the latest dialog, which asks this question, with its confirm button. */
	public static void confirm(String question) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		assertNotNull(byText(root, question));
		tap(byText(root, "确定"), 100);
	}

	/**
	 * A test's app (a @Rule): before the test the server stand-in is the app's host and no screen is
	 * current; screens opened as the app starts them are closed (newest first) when the test ends, and
	 * the stand-ins started for it stopped.
	 */
	public static class Screens extends ExternalResource {

		private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
		private final List<StubServer> others = new ArrayList<>();

		@Override
		protected void before() throws Exception {
			EnvironmentSelActivity.Host = startServer();
			ActivityManager.current(null);
		}

		/** Opens (creates, starts, resumes) the screen with this intent. */
		public <A extends Activity> A open(Class<A> type, Intent intent) {
			ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
			opened.add(screen);
			return screen.get();
		}

		/** Opens the next screen of this class the app started. */
		public <A extends Activity> A open(Class<A> type) throws InterruptedException {
			Intent next;
			while ((next = nextStarted(3000)) != null) {
				if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
					return open(type, next);
				}
			}
			throw new AssertionError("not started: " + type.getName());
		}

		/** Closes (pauses, stops, destroys) a screen opened here before the test ends, as leaving the app does. */
		public void close(Activity screen) {
			for (int i = opened.size() - 1; i >= 0; i--) {
				if (opened.get(i).get() == screen) opened.remove(i).pause().stop().destroy();
			}
		}

		/** Makes a stand-in on data.json as edit changes it the app's host for the rest of the test. */
		public void host(Consumer<JSONObject> edit) throws Exception {
			StubServer other = startServer(edit);
			others.add(other);
			EnvironmentSelActivity.Host = "http://127.0.0.1:" + other.getPort();
		}

		@Override
		protected void after() {
			for (int i = opened.size() - 1; i >= 0; i--) {
				opened.get(i).pause().stop().destroy();
			}
			for (StubServer other : others) other.stop();
		}
	}
}
