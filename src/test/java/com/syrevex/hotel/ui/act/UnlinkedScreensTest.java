/*
 * Starts four screens directly with Robolectric, each with the intent or static state its code
 * reads, and checks one behaviour of each: CalendarSelectorActivity's date range limit,
 * TestActivity's grid, toast and calendar dialog, EnvironmentSelActivity writing its static Host,
 * and MainSearchableActivity's toast of a search query.
 */
package com.syrevex.hotel.ui.act;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.squareup.timessquare.CalendarPickerView;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.torvalin.frame.ui.view.calendar.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Screens nothing in the app opens, started with the intent their code expects. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

	@Test
	public void calendarSelectorPicksARangeWithinFiveMonths() throws Exception {
		CalendarSelectorActivity act = Robolectric.buildActivity(CalendarSelectorActivity.class).setup().get();
		CalendarPickerView picker = (CalendarPickerView) act.findViewById(R.id.calendar_view);
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, 1);
		Calendar to = (Calendar) from.clone();
		// From is tomorrow and to two days after it, so a range selection covers three days: from,
		// the day between, and to.
		to.add(Calendar.DATE, 2);
		picker.selectDate(from.getTime());
		picker.selectDate(to.getTime());
		assertEquals(3, picker.getSelectedDates().size());

		Calendar late = Calendar.getInstance();
		late.add(Calendar.MONTH, 6);
		try {
			// Six months ahead lies past the picker's range, so selectDate throws
			// IllegalArgumentException; the AssertionError is not caught and fails the test if it
			// does not.
			picker.selectDate(late.getTime());
			throw new AssertionError("a date past five months was taken");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void testScreenShowsItsGridAndTheButtonOpensTheCalendarDialog() throws Exception {
		TestActivity act = Robolectric.buildActivity(TestActivity.class).setup().get();
		AppHost.pass(500);
		RecyclerView grid = (RecyclerView) act.findViewById(R.id.recyclerView);
		// The grid holds 100 items, the first showing test0.
		assertEquals(100, grid.getAdapter().getItemCount());
		assertNotNull(AppHost.byText(grid, "test0"));
		act.findViewById(R.id.textDesc).performClick();
		assertEquals("点击了文字", ShadowToast.getTextOfLatestToast());

		act.findViewById(R.id.floatingButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The floating button's dialog contains a CalendarView somewhere under its decor view.
		assertNotNull(AppHost.find(dialog.getWindow().getDecorView(), CalendarView.class));
	}

	@Test
	public void environmentScreenTakesAnIpAsTheServer() throws Exception {
		// Host is static and outlives the test, so it is saved here and put back in finally.
		String before = EnvironmentSelActivity.Host;
		try {
			// An empty Host stands for nothing chosen, which the screen shows as the release
			// server.
			EnvironmentSelActivity.Host = "";
			EnvironmentSelActivity act = Robolectric.buildActivity(EnvironmentSelActivity.class).setup().get();
			View root = act.getWindow().getDecorView();
			// nothing chosen means the release server
			assertTrue(((android.widget.RadioButton) AppHost.byText(root, "正式环境")).isChecked());
			AppHost.find(root, EditText.class).setText("localhost");
			AppHost.byText(root, "确定").performClick();
			// The typed host comes back with the http scheme and port 8080 added.
			assertEquals("http://localhost:8080", EnvironmentSelActivity.Host);
			assertTrue(act.isFinishing());
		} finally {
			EnvironmentSelActivity.Host = before;
		}
	}

	@Test
	public void searchableScreenShowsTheQueryOfASystemSearch() throws Exception {
		// An ACTION_SEARCH Intent with the QUERY extra, as the system sends; the screen toasts the
		// query with a prefix at start.
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "西湖");
		Robolectric.buildActivity(MainSearchableActivity.class, search).setup();
		assertEquals("搜索==西湖", ShadowToast.getTextOfLatestToast());
	}
}
