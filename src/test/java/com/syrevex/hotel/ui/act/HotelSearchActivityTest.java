/*
 * Exercises the hotel search screen against the test server. setUp fixes the city to 北京 and adds a
 * listener to the Volley queue that parses the body of every finished searchHotelList request into
 * searches. That lets the tests check exactly what the app sent, and search() taps the panel's
 * confirm and waits for the next body. The helpers reach the panel, the keyword bar, the result
 * list, the calendar dialog and the location setting, and screens destroys started screens after
 * each test. The tests cover keyword and condition searches, paging on scroll, back folding the
 * panel, keyword history, searching near me with and without a fix, picking a city, stay dates,
 * the map toggle and the request's fields.
 */
package com.syrevex.hotel.ui.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.dao.table.TableKeyWord;
import com.syrevex.hotel.manager.LocationManager;
import com.syrevex.hotel.ui.HotelApplication;
import com.syrevex.hotel.ui.frag.FragHotelMapCopy;
import com.syrevex.hotel.ui.view.SearchConditionView;
import com.syrevex.hotel.ui.widget.RangeSeekBar;
import com.torvalin.frame.dao.Volley;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotelSearchActivityTest {

	/** The bodies of the searches the app sent, in order. */
	private final List<JSONObject> searches = new ArrayList<>();
	/**
	 * Set by open() or directly by a test; root() and panel() read it.
	 */
	private HotelSearchActivity act;
	/** Screens started here are destroyed after each test, so that none stays subscribed to events. */
	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	@Before
	public void setUp() {
		HotelApplication.getInstance().setCityName("北京");
		// Runs for every finished request; only search requests are kept, with the body decoded as
		// UTF-8 JSON.
		Volley.getReqQueue().addRequestFinishedListener(r -> {
			if (r.getUrl().endsWith("searchHotelList")) {
				try {
					searches.add(JSON.parseObject(new String(r.getBody(), StandardCharsets.UTF_8)));
				} catch (Exception e) {
					// A body that fails to parse fails the test instead of being skipped.
					throw new AssertionError(e);
				}
			}
		});
	}

	private HotelSearchActivity open() throws Exception {
		act = screens.open(HotelSearchActivity.class, null);
		AppHost.pass(300);
		return act;
	}

	private static void until(BooleanSupplier condition) throws Exception {
		// Polls for up to 10000 ms and fails if the condition never holds.
		assertTrue(AppHost.until(condition, 10000));
	}

	private View root() {
		return AppHost.root(act);
	}

	private SearchConditionView panel() {
		return AppHost.find(root(), SearchConditionView.class);
	}

	/** Taps the text in the panel (the list header holds the same tags). */
	private void tapInPanel(String text) throws Exception {
		View v = AppHost.byText(panel(), text);
		// Tag rows wrap the label with a checkCenter view that takes the click; plain labels are
		// clicked directly.
		View tag = ((View) v.getParent()).findViewById(R.id.checkCenter);
		(tag != null ? tag : v).performClick();
		AppHost.pass(500);
	}

	private void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same instant, at (1, 1), act as a tap on the box; the history
		// test relies on this to bring up the saved keywords.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The keyword typed into the bar and taken with the bar's "确定", which opens the panel. */
	private void keyword(String word) throws Exception {
		EditText box = AppHost.find(root(), EditText.class);
		touch(box);
		box.setText(word);
		AppHost.pass(300);
		// textRight is the bar's confirm; tap then lets 700 ms pass.
		AppHost.tap(act, R.id.textRight, 700);
	}

	/** The panel's "确定" (the panel is open), then the answer. */
	private JSONObject search() throws Exception {
		// The count is noted so the body returned is the first one sent after this tap, even if
		// paging sends more later.
		int before = searches.size();
		AppHost.tap(act, R.id.sure_search, 700);
		until(() -> searches.size() > before);
		AppHost.pass(300);
		return searches.get(before);
	}

	private List<String> hotelsShown() {
		List<String> names = new ArrayList<>();
		RecyclerView list = AppHost.find(root(), RecyclerView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without hotel_name, the tag header and the footer, are skipped.
			TextView name = list.getChildAt(i).findViewById(R.id.hotel_name);
			if (name != null) names.add(name.getText().toString());
		}
		return names;
	}

	@Test
	public void homeTitleOpensSearchWhereKeywordAndConditionsFindTheHotelWhoseRowOpensItsDetails() throws Exception {
		MainActivity home = screens.open(MainActivity.class, null);
		AppHost.pass(1000);
		// The home screen's title opens the search.
		home.findViewById(R.id.base_title_tv).performClick();
		Intent next = AppHost.nextStarted(2000);
		assertEquals(HotelSearchActivity.class.getName(), next.getComponent().getClassName());
		act = screens.open(HotelSearchActivity.class, next);
		AppHost.pass(300);
		// The panel's location row starts on the application's city.
		assertEquals("北京", ((TextView) panel().findViewById(R.id.tvNearHotel)).getText().toString());

		keyword("香山");
		JSONObject sent = search();
		assertEquals("香山", sent.getString("hotelName"));
		assertEquals(Arrays.asList("北京香山林语民宿"), hotelsShown());

		RecyclerView list = AppHost.find(root(), RecyclerView.class);
		// Child 0 is the tag header, so child 1 is the first hotel.
		list.getChildAt(1).performClick();
		Intent details = AppHost.nextStarted(1000);
		assertEquals(HotelDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(5, JSON.parseObject(details.getStringExtra("base_in_data")).getIntValue("hotelId"));
	}

	@Test
	public void resultsPageInAsTheListScrollsAndBackFoldsThePanelBeforeLeaving() throws Exception {
		// 广州 has enough hotels for a second page at 5 per page.
		HotelApplication.getInstance().setCityName("广州");
		open();
		assertEquals(0, search().getIntValue("beginItemNumber"));
		RecyclerView list = AppHost.find(root(), RecyclerView.class);
		assertEquals(1 + 5 + 1, list.getAdapter().getItemCount()); // tag header, hotels, footer

		// Scrolling to the footer sends the next page's request, which starts at item 5; the
		// second page adds one hotel.
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		until(() -> searches.size() == 2);
		AppHost.pass(300);
		assertEquals(5, searches.get(1).getIntValue("beginItemNumber"));
		assertEquals(1 + 6 + 1, list.getAdapter().getItemCount());

		list.scrollToPosition(0);
		AppHost.pass(300);
		// The header's 更多搜索条件 expands the panel to show every condition.
		AppHost.byText(list, "更多搜索条件").performClick();
		AppHost.pass(700);
		assertEquals(SearchConditionView.show_type_all, panel().getShowType());
		// The first back folds the panel and keeps the screen; the second back finishes it.
		AppHost.press(act, KeyEvent.KEYCODE_BACK);
		AppHost.pass(700);
		assertFalse(act.isFinishing());
		assertTrue(panel().getShowType() != SearchConditionView.show_type_all);
		AppHost.press(act, KeyEvent.KEYCODE_BACK);
		assertTrue(act.isFinishing());
	}

	@Test
	public void confirmedKeywordsAreOfferedFilteredAsTypedAndCanBeCleared() throws Exception {
		// The stored keyword table is emptied so only this test's two words are listed.
		new TableKeyWord().delete();
		open();
		keyword("香山");
		search();
		keyword("国贸");
		search();

		EditText box = AppHost.find(root(), EditText.class);
		touch(box);
		box.setText("");
		// An empty box lists every saved keyword; typing "香" then narrows the list to 香山 alone.
		AppHost.pass(500);
		ListView history = AppHost.find(root(), ListView.class);
		assertEquals(2, history.getAdapter().getCount());
		box.setText("香");
		AppHost.pass(300);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("香山", history.getAdapter().getItem(0).toString());
		// Picking a history row puts its word back in the box.
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertEquals("香山", box.getText().toString());

		box.setText("");
		AppHost.pass(300);
		AppHost.byText(root(), "清除搜索历史").performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, history.getAdapter().getCount());
	}

	/** A position fix from the location stand-in, read from the given setting file (null: the default one). */
	private static void locate(File setting) throws Exception {
		// With the property cleared, the default location file is read again.
		if (setting == null) System.clearProperty("baidu.location.file");
		else System.setProperty("baidu.location.file", setting.getPath());
		LocationManager lm = LocationManager.getInstance();
		// The listener ignores results; the wait below polls the manager itself.
		lm.setGetLocListener(location -> { });
		lm.initLocInfo(1);
		// With the default file it waits for a real fix; with a given file a non-null location is
		// enough, since that file may give no fix.
		until(() -> lm.getLocation() != null && (setting != null || lm.hasLocation()));
	}

	@Test
	public void nearMeSendsTheLocatedPositionAndRowsShowTheirDistance() throws Exception {
		locate(null);
		open();
		tapInPanel("附近酒店");
		String address = LocationManager.getInstance().getAddress();
		assertEquals(address, ((TextView) panel().findViewById(R.id.tvNearHotel)).getText().toString());

		JSONObject sent = search();
		JSONObject survey = sent.getJSONObject("survey");
		// The survey block carries the located latitude, compared within 1e-9.
		assertEquals(LocationManager.getInstance().getLocation().getLatitude(), survey.getDoubleValue("latitude"), 1e-9);
		assertEquals("北京", sent.getString("cityName"));
		RecyclerView list = AppHost.find(root(), RecyclerView.class);
		TextView distance = list.getChildAt(1).findViewById(R.id.hotel_order);
		assertTrue(distance.isShown());
		// The distance has one decimal, as in "距离1.2km".
		assertTrue(distance.getText().toString(), distance.getText().toString().matches("距离\\d+\\.\\dkm"));
	}

	@Test
	public void nearMeWithoutAFixAsksForThePositionAndSendsNoSearch() throws Exception {
		File noFix = File.createTempFile("nofix", ".properties");
		Files.write(noFix.toPath(), "locType=62\n".getBytes(StandardCharsets.UTF_8));
		try {
			locate(noFix);
			open();
			tapInPanel("附近酒店");
			assertEquals("暂无位置信息", ((TextView) panel().findViewById(R.id.tvNearHotel)).getText().toString());
			// With no fix, confirm shows a waiting toast, leaves the panel fully open and sends
			// nothing.
			AppHost.tap(act, R.id.sure_search, 700);
			assertEquals("正在获取地理位置…", ShadowToast.getTextOfLatestToast());
			assertEquals(SearchConditionView.show_type_all, panel().getShowType());
			assertTrue(searches.isEmpty());
		} finally {
			// The default location is restored even on failure so later tests get a fix.
			locate(null);
		}
	}

	@Test
	public void cityRowOpensTheCityListAndThePickedCityIsSearched() throws Exception {
		open();
		AppHost.tap(act, R.id.llLocation, 700);
		Intent next = AppHost.nextStarted(1000);
		assertEquals(ChooseCityListActivity.class.getName(), next.getComponent().getClassName());
		ChooseCityListActivity cities = screens.open(ChooseCityListActivity.class, next);
		ListView list = (ListView) cities.findViewById(R.id.listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && AppHost.byText(list, "上海") != null);
		View row = AppHost.byText(list, "上海");
		while (row.getParent() != list) row = (View) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		// Picking a city finishes the list at once.
		assertTrue(cities.isFinishing());
		AppHost.pass(300);

		assertEquals("上海", ((TextView) panel().findViewById(R.id.tvNearHotel)).getText().toString());
		assertEquals("上海", search().getString("cityName"));
		assertTrue(hotelsShown().contains("上海外滩江景酒店"));
	}

	@Test
	public void stayDatesPickedOnTheCalendarShowOnThePanelAndGoWithTheNextSearch() throws Exception {
		Dialog dialog = openCalendar();
		Calendar in = Calendar.getInstance();
		// Stays from the 10th to the 12th of next month, so both days always lie in the future and
		// on the same calendar page.
		in.add(Calendar.MONTH, 1);
		in.set(Calendar.DAY_OF_MONTH, 10);
		Calendar out = (Calendar) in.clone();
		out.set(Calendar.DAY_OF_MONTH, 12);
		GridView nextMonth = month(dialog, in);
		tapDay(nextMonth, "10");
		tapDay(nextMonth, "12");
		// The second day completes the pair and closes the dialog.
		until(() -> !dialog.isShowing());

		SimpleDateFormat f = new SimpleDateFormat("MM月dd日");
		assertEquals("选择了" + f.format(in.getTime()) + "-" + f.format(out.getTime()), ShadowToast.getTextOfLatestToast());
		assertEquals(f.format(in.getTime()), ((TextView) panel().findViewById(R.id.check_in_time)).getText().toString());
		assertEquals(f.format(out.getTime()), ((TextView) panel().findViewById(R.id.check_out_time)).getText().toString());

		JSONObject sent = search();
		// The request carries the dates as millisecond times; only the month and day are compared.
		assertEquals(f.format(in.getTime()), f.format(sent.getLongValue("checkInDate")));
		assertEquals(f.format(out.getTime()), f.format(sent.getLongValue("checkOutDate")));
	}

	@Test
	public void aPastDayOnTheCalendarCannotBeTaken() throws Exception {
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday has to fall in the current month, so the test is skipped on the 1st.
		Assume.assumeTrue("today is not the 1st", past.get(Calendar.DAY_OF_MONTH) < Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		Dialog dialog = openCalendar();
		Calendar later = Calendar.getInstance();
		later.add(Calendar.MONTH, 1);
		tapDay(month(dialog, past), String.valueOf(past.get(Calendar.DAY_OF_MONTH)));
		// The past day is not taken, so this tap is only a first day and the dialog stays open.
		tapDay(month(dialog, later), "10");
		AppHost.pass(700);
		assertTrue(dialog.isShowing());
	}

	/** Opens the stay dates' calendar and pages on to the next month. */
	private Dialog openCalendar() throws Exception {
		open();
		AppHost.tap(act, R.id.check_in_view, 700);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Item 1 is next month's page.
		AppHost.find(dialog.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
		AppHost.pass(300);
		return dialog;
	}

	/** The calendar's page of this day's month. */
	private static GridView month(Dialog dialog, Calendar day) {
		ViewPager months = AppHost.find(dialog.getWindow().getDecorView(), ViewPager.class);
		for (int i = 0; i < months.getChildCount(); i++) {
			GridView g = (GridView) ((ViewGroup) months.getChildAt(i)).getChildAt(0);
			// Each page's first adapter item is a Calendar; the page whose month matches is
			// returned, or null if none does.
			if (((Calendar) g.getAdapter().getItem(0)).get(Calendar.MONTH) == day.get(Calendar.MONTH)) return g;
		}
		return null;
	}

	private void tapDay(GridView month, String day) {
		// The day's text sits in a cell, and the parent cell is what takes the click.
		View cell = (View) AppHost.byText(month, day).getParent();
		cell.performClick();
	}

	@Test
	public void mapIconShowsOneMarkerPerHotelAndListIconGoesBack() throws Exception {
		open();
		search();
		List<String> hotels = hotelsShown();
		AppHost.tap(act, R.id.imageRight, 700);
		// The map fragment is looked up in the container with id 2.
		FragHotelMapCopy map = (FragHotelMapCopy) act.getSupportFragmentManager().findFragmentById(2 /* container */);
		assertNotNull(map);
		assertTrue(map.isVisible());
		// Each listed hotel has its marker found by name in the map's view.
		for (String hotel : hotels) {
			assertNotNull(hotel, AppHost.byText(map.getView(), hotel));
		}
		// A second tap on the same icon hides the map and brings the list back.
		AppHost.tap(act, R.id.imageRight, 700);
		assertFalse(map.isVisible());
		assertFalse(hotelsShown().isEmpty());
	}

	@Test
	public void panelRequestCarriesPriceRangeTagsTypeAndTheKeywordFlag() throws Exception {
		open();
		JSONObject plain = search();
		// The defaults are a price range of 0 to 2000, no keyword flag, a page size of 5, check-in
		// today and check-out tomorrow.
		assertEquals(0, plain.getIntValue("minPrice"));
		assertEquals(2000, plain.getIntValue("maxPrice"));
		assertFalse(plain.getBooleanValue("name"));
		assertEquals(5, plain.getIntValue("pageSize"));
		Calendar today = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		assertEquals(f.format(today.getTime()), f.format(plain.getLongValue("checkInDate")));
		today.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(f.format(today.getTime()), f.format(plain.getLongValue("checkOutDate")));

		AppHost.tap(act, R.id.sure_search, 700); // 更多搜索条件 opens the panel again
		RangeSeekBar<?> bar = AppHost.find(panel(), RangeSeekBar.class);
		// Drags the right thumb from its centre at the bar's end to the middle, which lowers the
		// maximum price.
		drag(bar, bar.getWidth() - bar.getThumbWidth() / 2, bar.getWidth() / 2f);
		String max = ((TextView) panel().findViewById(R.id.maxValue)).getText().toString();
		tapInPanel("安静");
		tapInPanel("能加床");
		tapInPanel("公寓");
		// A blank keyword leaves the name flag false.
		keyword("  ");
		JSONObject sent = search();
		// The max label reads ¥ followed by the value sent.
		assertEquals("¥" + sent.getIntValue("maxPrice"), max);
		assertTrue(sent.getIntValue("maxPrice") > 0 && sent.getIntValue("maxPrice") < 2000);
		// Of the three tags, only 安静 goes into targetList, as "noise"; 能加床 sets addBad and 公寓 sets
		// hotelSearchType to 2.
		assertEquals(Arrays.asList("noise"), sent.getJSONArray("targetList"));
		assertTrue(sent.getBooleanValue("addBad"));
		assertFalse(sent.getBooleanValue("filmyHome"));
		assertEquals(2, sent.getIntValue("hotelSearchType"));
		assertFalse(sent.getBooleanValue("name"));

		// Reopens the panel before a real keyword is entered.
		AppHost.tap(act, R.id.sure_search, 700);
		keyword("望京");
		sent = search();
		// A non-blank keyword sets the name flag and is sent as hotelName.
		assertTrue(sent.getBooleanValue("name"));
		assertEquals("望京", sent.getString("hotelName"));
	}

	private void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// The move and the up come 10 and 20 ms after the down, at the same height.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
	}
}
