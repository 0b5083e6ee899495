/*
 * Checks the feedback chat screen reached from the drawer's settings item. openFromSettings walks
 * from MainActivity through the settings page and its "反馈" entry, then builds FeedbackActivity
 * from the intent that was started. send fills the input, taps "发送" and lets 1500 ms pass so the
 * server's answer arrives before anything is checked. The tests confirm that the list shows the
 * text as the server returned it plus the server's reply, and that the length limit blocks an
 * over-long message.
 */
package com.syrevex.hotel.ui.act;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Feedback from Settings: the server's copy of the text and its reply in the chat list. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	private FeedbackActivity openFromSettings() throws Exception {
		MainActivity main = screens.open(MainActivity.class, new Intent());
		AppHost.pass(1000);
		NavigationView nav = (NavigationView) main.findViewById(R.id.navigationView);
		// Runs the settings item's action straight on the drawer menu, without the drawer being
		// opened on screen.
		nav.getMenu().performIdentifierAction(R.id.left_setting, 0);
		AppHost.pass(500);
		AppHost.byText(main.getWindow().getDecorView(), "反馈").performClick();
		Intent next = AppHost.nextStarted(1000);
		assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
		// The started intent is only recorded, so the screen is built here from it.
		return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
	}

	private static void send(FeedbackActivity act, String text) throws Exception {
		((EditText) act.findViewById(R.id.edittext_sendmessage)).setText(text);
		AppHost.byText(act.getWindow().getDecorView(), "发送").performClick();
		AppHost.pass(1500);
	}

	@Test
	public void feedbackShowsTheServersCopyAndItsReply() throws Exception {
		FeedbackActivity act = openFromSettings();
		// Two spaces and a newline go in; the row expected below has each run turned into a single
		// space, as the server sent it back.
		send(act, "房间  很\n干净");
		View root = act.getWindow().getDecorView();
		assertNotNull(AppHost.byText(root, "房间 很 干净"));
		assertNotNull(AppHost.byText(root, "感谢您的反馈！我们已经收到，会尽快处理。"));
		// A successful send leaves the input empty.
		assertEquals("", ((EditText) act.findViewById(R.id.edittext_sendmessage)).getText().toString());
	}

	@Test
	public void textOf500CharactersIsRefusedAnd499Sent() throws Exception {
		// Built directly, without the settings path, since the length rule needs no navigation.
		FeedbackActivity act = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		char[] text = new char[500];
		Arrays.fill(text, '好');
		send(act, new String(text));
		// 500 characters is already refused, so nothing is added to the list.
		assertEquals("请输入500字以内", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) act.findViewById(R.id.feedback_listview);
		assertEquals(0, list.getCount());

		send(act, new String(text, 0, 499));
		// One accepted send of 499 characters adds two rows: the message and the reply.
		assertEquals(2, list.getCount());
	}
}
