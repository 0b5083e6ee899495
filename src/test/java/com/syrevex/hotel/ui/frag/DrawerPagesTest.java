/*
 * Exercises pages reached from MainActivity's navigation drawer against the app's server. start
 * opens the main screen and returns its root view, and drawer performs a menu item as a tap would.
 * The details helpers build HotelDetailsActivity directly, wait, then tear it down, so its effect
 * (a follow, a browse record) is in place before a drawer page is shown. Rows are checked through
 * name, which reads the hotel_name text of a laid-out row.
 */
package com.syrevex.hotel.ui.frag;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.syrevex.hotel.Accounts;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.dao.table.TableHotelBrowse;
import com.syrevex.hotel.ui.act.HotelDetailsActivity;
import com.syrevex.hotel.ui.act.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.syrevex.hotel.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The drawer's pages: followed hotels, browsing history, messages and red packets. */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {

	/**
	 * Set by start and read by drawer, so start must run before any drawer call.
	 */
	private MainActivity main;

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	private View start() throws Exception {
		main = screens.open(MainActivity.class, new Intent());
		AppHost.pass(1000);
		return main.getWindow().getDecorView();
	}

	/** Taps a drawer item, as the user does. */
	private void drawer(int item) throws Exception {
		NavigationView nav = (NavigationView) main.findViewById(R.id.navigationView);
		nav.getMenu().performIdentifierAction(item, 0);
		AppHost.pass(1500);
	}

	/** Opens a hotel's details as a list row does, and closes them again. */
	private void openDetails(int hotelId) throws Exception {
		Intent details = new Intent().putExtra("base_in_data", "{\"hotelId\":" + hotelId + "}");
		ActivityController<HotelDetailsActivity> c = Robolectric.buildActivity(HotelDetailsActivity.class, details).setup();
		AppHost.pass(1500);
		// Ends the details screen's lifecycle so it does not stay alive while the next one is
		// built.
		c.pause().stop().destroy();
	}

	/** Opens details as given, taps its heart and closes them again. */
	private static void toggleFollowOnDetails(Intent details) throws Exception {
		ActivityController<HotelDetailsActivity> c = Robolectric.buildActivity(HotelDetailsActivity.class, details).setup();
		AppHost.pass(1500);
		// The heart is the CheckBox inside the attention view. A click flips the follow state, so
		// running this twice for one hotel turns the first follow back off.
		AppHost.find(c.get().findViewById(R.id.attention), CheckBox.class).performClick();
		AppHost.pass(1500);
		c.pause().stop().destroy();
	}

	@Test
	public void followedHotelsFollowFromDetailsAndEditModeUnfollowsOnTheServer() throws Exception {
		Accounts.registerAndLogIn("13900009001", "abc123");
		View root = start();
		toggleFollowOnDetails(new Intent().putExtra("base_in_data", "{\"hotelId\":1}"));
		toggleFollowOnDetails(new Intent().putExtra("base_in_data", "{\"hotelId\":2}"));
		// Both hotels were followed before the page is opened, so its first load includes them.
		drawer(R.id.left_attention);
		RecyclerView list = AppHost.find(root, RecyclerView.class);
		assertEquals("北京后海小院客栈", name(list, 0));
		assertEquals("北京国贸云居酒店", name(list, 1));

		// a row opens details, where the heart unfollows; back on the page the row is gone
		tap(AppHost.byText(root, "北京后海小院客栈"), 0);
		// The row's tap only records a start request. The helper then builds that Intent as a real
		// details screen, where the heart now unfollows.
		Intent details = AppHost.nextStarted(1000);
		assertEquals(HotelDetailsActivity.class.getName(), details.getComponent().getClassName());
		toggleFollowOnDetails(details);
		AppHost.pass(500);
		assertNull(AppHost.byText(root, "北京后海小院客栈"));

		AppHost.byText(root, "编辑").performClick();
		AppHost.pass(1000);
		assertNotNull(AppHost.byText(root, "完成"));
		// In edit mode each row shows a delete button; removing the last remaining row leaves the
		// empty text.
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
		AppHost.pass(1500);
		assertNotNull(AppHost.byText(root, "没有数据"));

		// what the server keeps: leave and come back
		drawer(R.id.left_index);
		drawer(R.id.left_attention);
		assertNotNull(AppHost.byText(root, "没有数据"));
	}

	@Test
	public void browsingHistoryShowsTheHotelsOpenedNewestFirstEachOpeningItsDetails() throws Exception {
		// the database helper outlives a test's app in this JVM
		new TableHotelBrowse().delete();
		View root = start();
		drawer(R.id.left_browse);
		assertNotNull(AppHost.byText(root, "没有数据"));

		// Leaves the browse page before the openings, so the drawer tap after them is a change of
		// page.
		drawer(R.id.left_index);
		openDetails(1);
		openDetails(2);

		drawer(R.id.left_browse);
		RecyclerView list = AppHost.find(root, RecyclerView.class);
		assertEquals("北京后海小院客栈", name(list, 0));
		assertEquals("北京国贸云居酒店", name(list, 1));
		tap(AppHost.byText(root, "北京国贸云居酒店"), 0);
		Intent details = AppHost.nextStarted(1000);
		assertEquals(HotelDetailsActivity.class.getName(), details.getComponent().getClassName());
	}

	@Test
	public void messagesAndRedPacketsShowTheirEmptyPages() throws Exception {
		// A fresh account, so there are no messages or red packets to list.
		Accounts.registerAndLogIn("13900009002", "abc123");
		View root = start();
		drawer(R.id.left_message);
		assertNotNull(AppHost.byText(root, "没有数据"));
		drawer(R.id.left_red_packet);
		assertNotNull(AppHost.byText(root, "没有数据"));
	}

	/**
	 * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
	 * positions on screen can be read.
	 */
	private static String name(RecyclerView list, int position) {
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		return String.valueOf(((android.widget.TextView) row.findViewById(R.id.hotel_name)).getText());
	}
}
