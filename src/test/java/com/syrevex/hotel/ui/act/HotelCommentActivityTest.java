/*
 * Exercises the comment screen opened with a HotelBean.Hotel as base_in_data. The helpers set
 * ratings on the RatingBars, type the text and tap send, then wait 1500 ms for the post. posted()
 * reads the result: the screen must be finishing with RESULT_OK and carry the server's copy of the
 * comment as JSON in base_in_data. The tests cover a post with all six ratings, the prompt for
 * unrated items, the text checks and the redirect to login when nobody is signed in.
 */
package com.syrevex.hotel.ui.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.Accounts;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.model.HotelBean;
import com.syrevex.hotel.ui.frag.FragMainLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment screen, started as its code expects: base_in_data = the hotel. */
@RunWith(RobolectricTestRunner.class)
public class HotelCommentActivityTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	private static HotelCommentActivity open(int hotelId) {
		HotelBean.Hotel hotel = new HotelBean.Hotel();
		hotel.setHotelId(hotelId);
		// Only the hotel id is set; the other hotel fields stay at their defaults.
		Intent intent = new Intent().putExtra("base_in_data", hotel);
		return Robolectric.buildActivity(HotelCommentActivity.class, intent).setup().get();
	}

	private static void rate(Activity act, int id, int stars) {
		((RatingBar) act.findViewById(id)).setRating(stars);
	}

	private static void send(HotelCommentActivity act, String comment) throws Exception {
		((EditText) act.findViewById(R.id.edit)).setText(comment);
		act.findViewById(R.id.send_comment).performClick();
		AppHost.pass(1500);
	}

	/** The comment the server kept, as it sent it back to the screen. */
	private static JSONObject posted(HotelCommentActivity act) {
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		return JSON.parseObject(shadowOf(act).getResultIntent().getStringExtra("base_in_data"));
	}

	@Test
	public void commentWithAllSixRatingsIsPosted() throws Exception {
		// Each test that posts signs in with its own number first; without a login the screen
		// sends the user to log in, as the last test shows.
		Accounts.registerAndLogIn("13900009011", "abc123");
		HotelCommentActivity act = open(3);
		rate(act, R.id.ratClean, 4);
		rate(act, R.id.ratQuiet, 3);
		rate(act, R.id.ratSmell, 5);
		// The last three bars sit in the expanded "more" section, so it is opened before they are
		// rated.
		act.findViewById(R.id.llMoreBtn).performClick();
		rate(act, R.id.ratWater, 2);
		rate(act, R.id.ratNetwork, 1);
		rate(act, R.id.ratBreakfast, 4);
		send(act, "早餐不错");

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject c = posted(act);
		assertEquals("早餐不错", c.getString("comment"));
		assertEquals(3, c.getIntValue("hotelId"));
		int[] expected = {4, 3, 5, 2, 1, 4};
		// Keys pair by index with expected and with the rate calls above: ratClean→w, ratQuiet→n,
		// ratSmell→k, ratWater→s, ratNetwork→net, ratBreakfast→z.
		String[] keys = {"w", "n", "k", "s", "net", "z"};
		for (int i = 0; i < keys.length; i++) assertEquals(keys[i], expected[i], c.getIntValue(keys[i]));
	}

	@Test
	public void unratedItemsAskFirstThenGoAsFullMarksAndHiddenExtrasAsUnrated() throws Exception {
		Accounts.registerAndLogIn("13900009012", "abc123");
		HotelCommentActivity act = open(3);
		rate(act, R.id.ratClean, 2);
		send(act, "一般");
		// Only cleanliness is rated, so the first send shows the confirmation dialog instead of
		// posting.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertNotNull(AppHost.byText(ask.getWindow().getDecorView(), "未选择项，将按满分提交\n确认提交？"));
		ask.findViewById(R.id.btnCancel).performClick();
		// Cancelling keeps the screen open.
		assertFalse(act.isFinishing());

		// The second tap posts. The visible items left unrated go as 5, and the hidden water
		// rating goes as -1.
		act.findViewById(R.id.send_comment).performClick();
		AppHost.pass(1500);
		JSONObject c = posted(act);
		assertEquals(2, c.getIntValue("w"));
		assertEquals(5, c.getIntValue("n"));
		assertEquals(5, c.getIntValue("k"));
		assertEquals(-1, c.getIntValue("s"));
	}

	@Test
	public void emptyOrOverlongTextIsRefusedAndWithoutLoginTheLoginOpens() throws Exception {
		HotelCommentActivity act = open(3);
		// Blank text counts as empty.
		send(act, "  ");
		assertEquals("还没有输入评论信息哦", ShadowToast.getTextOfLatestToast());
		// 501 characters is one over the 500-character limit.
		char[] text = new char[501];
		java.util.Arrays.fill(text, '好');
		send(act, new String(text));
		assertEquals("评论不能超过500个字", ShadowToast.getTextOfLatestToast());

		// The three visible bars are rated so the send is not stopped by the unrated prompt and
		// reaches the login check.
		rate(act, R.id.ratClean, 5);
		rate(act, R.id.ratQuiet, 5);
		rate(act, R.id.ratSmell, 5);
		send(act, "很好");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = AppHost.nextStarted(1000);
		assertEquals(FragContainerActivity.class.getName(), login.getComponent().getClassName());
		// The login intent names the fragment that FragContainerActivity is to host.
		assertEquals(FragMainLogin.class, login.getSerializableExtra(FragContainerActivity.In_Frag));
		assertFalse(act.isFinishing());
	}
}
