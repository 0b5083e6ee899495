/*
 * Drives the share sheet inside a bare Robolectric activity. One test taps each of the six titles
 * on a fresh sheet and checks two things: the listener receives the matching SHARE_MEDIA value,
 * and the sheet closes. The other test taps the cancel text and checks that nothing reaches the
 * listener.
 */
package com.syrevex.hotel.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.syrevex.hotel.AppHost;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The share sheet: each choice reaches the listener as its platform, and the sheet closes. */
@RunWith(RobolectricTestRunner.class)
public class DialogShareTest {

	@Test
	public void eachChoiceReachesTheListenerAsItsPlatformAndClosesTheSheet() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		final List<SHARE_MEDIA> shared = new ArrayList<>();
		String[] titles = {"微信", "朋友圈", "新浪微博", "QQ", "QQ空间", "复制链接"};
		for (String title : titles) {
			// A new sheet for each title, since each tap closes the one before.
			DialogShare sheet = new DialogShare(act);
			sheet.setOnShareClickListener(new DialogShare.OnShareClickListener() {
				@Override
				public void onShare(SHARE_MEDIA media) {
					shared.add(media);
				}
			});
			sheet.show();
			AppHost.pass(100);
			// The found view is the title's text, which may have no click listener of its own, so
			// the loop below climbs to its nearest ancestor that has one.
			View item = AppHost.byText(sheet.getWindow().getDecorView(), title);
			while (!item.hasOnClickListeners()) item = (View) item.getParent();
			item.performClick();
			assertFalse(sheet.isShowing());
		}
		// There is one entry per tap, in the order of the titles, so the expected list lines up
		// index for index with the array above.
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.FACEBOOK), shared);
	}

	@Test
	public void cancelClosesTheSheetWithoutSharing() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		final List<SHARE_MEDIA> shared = new ArrayList<>();
		DialogShare sheet = new DialogShare(act);
		sheet.setOnShareClickListener(new DialogShare.OnShareClickListener() {
			@Override
			public void onShare(SHARE_MEDIA media) {
				shared.add(media);
			}
		});
		sheet.show();
		AppHost.pass(100);
		AppHost.byText(sheet.getWindow().getDecorView(), "取消").performClick();
		assertFalse(sheet.isShowing());
		assertEquals(0, shared.size());
	}
}
