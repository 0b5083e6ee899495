package com.syrevex.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syrevex.hotel.ui.act.EnvironmentSelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric from the manifest's launcher activity and plays
 * the steps of a plain text file (-Dsteps=FILE), one a line:
 * <pre>
 *   tap NAME_OR_TEXT        tap the view with that id name (a container: at its centre), or the one showing that text
 *   tap X Y                 touch that point of the screen (or the dialog in front), in screenshot pixels
 *   type NAME_OR_HINT TEXT  tap the field with that id name, or else the one with that hint, and put TEXT in
 *   swipe left|right        page the screen's pager on to the next or back to the previous page
 *   back                    press Back
 *   wait SECONDS            let the main looper, timers and network replies run
 * </pre>
 * After each step it prints the current screen's class, visible texts and the toast shown since the
 * step before, and saves a screenshot
 * under target/run/. -Dhost=http://HOST:PORT points the app at a server; without it the server
 * stand-in of stubs/server starts in this run. It does the host's part only: it creates none of the
 * app's classes itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final File out = new File("target/run");
	private int step;
	private int toasts;

	@Test
	public void run() throws Exception {
		String host = System.getProperty("host", "");
		if (host.isEmpty()) {
			host = AppHost.startServer();
		}
		EnvironmentSelActivity.Host = host;
		out.mkdirs();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		report("start");
		String file = System.getProperty("steps", "");
		List<String> lines = file.isEmpty() ? new ArrayList<String>()
				: Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] p = line.split("\\s+", 3);
			switch (p[0]) {
				case "tap": tap(line.substring(4).trim()); break;
				case "type": type(p[1], p.length > 2 ? p[2] : ""); break;
				case "swipe": swipe(p[1]); break;
				case "back": back(); break;
				case "wait": pass(Double.parseDouble(p[1])); break;
				default: System.out.println("?? unknown step: " + line);
			}
			pass(0.3);
			report(line);
		}
	}

	private void open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		screens.push(Robolectric.buildActivity(cls, intent).setup());
	}

	private Activity current() {
		return screens.peek().get();
	}

	/** Lets time pass: real time for threads and network, the same on the main looper's clock. */
	private void pass(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			AppHost.pass(50);
			follow();
		} while (System.currentTimeMillis() < end);
	}

	/** Opens the screens the app started and drops the ones it finished. */
	private void follow() throws ClassNotFoundException {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) open(next);
		}
		while (screens.size() > 1 && current().isFinishing()) {
			ActivityController<? extends Activity> done = screens.pop();
			Activity gone = done.get();
			Activity back = current();
			int code = shadowOf(gone).getResultCode();
			done.pause().stop().destroy();
			shadowOf(back).receiveResult(new Intent(back, gone.getClass()), code, shadowOf(gone).getResultIntent());
			screens.peek().resume();
		}
		if (screens.size() == 1 && current().isFinishing()) {
			System.out.println("== the app closed");
		}
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
		return current().getWindow().getDecorView();
	}

	/** The Back key, down and up, to the dialog in front or else the screen. */
	private void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog != null && dialog.isShowing()) dialog.dispatchKeyEvent(key);
			else current().dispatchKeyEvent(key);
		}
	}

	private void tap(String what) {
		View root = root();
		if (what.matches("\\d+\\s+\\d+")) {
			// a point of the screenshot: the pixels of the screen's (or dialog's) root view
			String[] xy = what.split("\\s+");
			touch(root, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			return;
		}
		int id = current().getResources().getIdentifier(what, "id", current().getPackageName());
		View v = id != 0 ? root.findViewById(id) : null;
		if (v == null) v = AppHost.byText(root, what);
		if (v == null) {
			System.out.println("?? nothing to tap: " + what);
			return;
		}
		for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				View row = v;
				while (!row.hasOnClickListeners() && row.getParent() != list) row = (View) row.getParent();
				if (row.hasOnClickListeners()) {
					v = row;
					break;
				}
				int pos = list.getPositionForView(row);
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		if (id != 0 && v instanceof ViewGroup && v.getId() == id && !v.isClickable() && !v.hasOnClickListeners()) {
			// a container named by its id: a finger in its middle, on what it shows there
			touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
			return;
		}
		while (!v.isClickable() && v.getParent() instanceof View && !v.hasOnClickListeners()) v = (View) v.getParent();
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A finger: down and up at x, y of the view. */
	private void touch(View v, float x, float y) {
		long at = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void swipe(String way) {
		ViewPager pager = AppHost.find(root(), ViewPager.class);
		if (pager == null) {
			System.out.println("?? nothing to swipe");
			return;
		}
		pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(way) ? 1 : -1), true);
	}



	/** Taps the field with that id name, or else the one with that hint, and puts the text in. */
	private void type(String name, String text) {
		int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
		View v = id != 0 ? root().findViewById(id) : null;
		if (v == null) v = AppHost.first(root(), x -> x instanceof TextView && name.equals(String.valueOf(((TextView) x).getHint())));
		if (!(v instanceof TextView)) {
			System.out.println("?? nothing to type into: " + name);
			return;
		}
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
		v.requestFocus();
		((TextView) v).setText(text);
	}

	private void texts(View v, List<String> into) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			String t = String.valueOf(((TextView) v).getText()).trim();
			if (!t.isEmpty()) into.add(t.replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), into);
		}
	}

	private void report(String what) throws Exception {
		View root = root();
		List<String> shown = new ArrayList<>();
		texts(root, shown);
		System.out.println("== step " + step + ": " + what);
		System.out.println("   screen: " + current().getClass().getName()
				+ (root != current().getWindow().getDecorView() ? " (dialog)" : ""));
		System.out.println("   texts: " + shown);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File(out, String.format("step-%02d.png", step));
			try (FileOutputStream o = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			System.out.println("   screenshot: " + png.getPath());
		}
		step++;
	}
}
