/*
 * Tests the city picker: picking from home's city button reloads home's hotels and weather for
 * that city; typed text filters by the start of a name, the full pinyin or the initials; the
 * letter bar scrolls to a letter; and a list fetched once is kept and searched when the server
 * cannot be reached. Helpers open the screen and wait for a first row, read the visible rows and
 * type a filter. Some tests reshape the server's city data through screens.host before opening, or
 * point Host at port 1 on the local host to make fetches fail.
 */
package com.syrevex.hotel.ui.act;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.model.City;
import com.syrevex.hotel.ui.view.SideBar;
import com.torvalin.frame.dao.Prefer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J5: the city list from home, its filter, letter bar and cache; a pick reloads home. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityListActivityTest {

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	/**
	 * Opens the picker with no intent, waits up to 10000 ms for firstRow, then 300 ms more so the
	 * list settles.
	 */
	private View open(String firstRow) throws Exception {
		View root = AppHost.root(screens.open(ChooseCityListActivity.class, null));
		AppHost.waitText(root, firstRow, 10000);
		AppHost.pass(300);
		return root;
	}

	/** The city rows on screen, top to bottom. */
	private static List<String> rows(View root) {
		ListView list = (ListView) root.findViewById(R.id.listview);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.add(((TextView) list.getChildAt(i).findViewById(R.id.cityname)).getText().toString());
		}
		// A hidden list counts as no rows, whatever children it still holds; the empty-result note
		// shows instead.
		return list.isShown() ? shown : new ArrayList<String>();
	}

	private static List<String> filter(View root, String typed) throws Exception {
		((TextView) root.findViewById(R.id.filter_edit)).setText(typed);
		// Setting the text runs the filter; 300 ms lets the list redraw before rows are read.
		AppHost.pass(300);
		return rows(root);
	}

	@Test
	public void pickingACityFromHomesCityButtonReloadsHomeForIt() throws Exception {
		View home = AppHost.root(screens.open(MainActivity.class, null));
		AppHost.waitText(home, "北京国贸云居酒店", 10000);
		// right_button_id is home's city button and must start ChooseCityListActivity.
		home.findViewById(R.id.right_button_id).performClick();
		Intent next = AppHost.nextStarted(1000);
		assertEquals(ChooseCityListActivity.class.getName(), next.getComponent().getClassName());

		ChooseCityListActivity cities = screens.open(ChooseCityListActivity.class, next);
		View root = AppHost.root(cities);
		AppHost.waitText(root, "北京", 10000);
		assertNotNull(AppHost.byText(root, "当前城市-北京"));
		// The six cities come sorted by the first letter of their pinyin: B, C, G, H, S, X.
		assertEquals(Arrays.asList("北京", "成都", "广州", "杭州", "上海", "西安"), rows(root));
		ListView list = (ListView) root.findViewById(R.id.listview);
		// Index 4 in that order is 上海; picking it finishes the picker.
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertTrue(cities.isFinishing());

		// Home must now show Shanghai's hotel and weather and none of Beijing's hotel name or
		// address.
		AppHost.waitText(home, "上海外滩江景酒店", 10000);
		assertNotNull(AppHost.byText(home, "上海"));
		assertNotNull(AppHost.byText(home, "上海外滩江景酒店"));
		assertNotNull(AppHost.byText(home, "22°c"));
		assertNull(AppHost.byText(home, "北京国贸云居酒店"));
		assertNull(AppHost.byText(home, "东城区王府井大街138号"));
	}

	@Test
	public void theFilterMatchesTheStartOfTheNameTheFullPinyinOrTheInitials() throws Exception {
		View root = open("北京");
		// 上 matches the start of a name, hang the full pinyin, CD and gz the initials in either
		// case; tj matches nothing and brings up the empty note.
		assertEquals(Arrays.asList("上海"), filter(root, "上"));
		assertEquals(Arrays.asList("杭州"), filter(root, "hang"));
		assertEquals(Arrays.asList("成都"), filter(root, "CD"));
		assertEquals(Arrays.asList("广州"), filter(root, "gz"));
		assertEquals(Arrays.asList(), filter(root, "tj"));
		assertNotNull(AppHost.byText(root, "暂无城市"));
		assertEquals(6, filter(root, "").size());
	}

	@Test
	public void theLetterBarBringsThatLettersCitiesIntoView() throws Exception {
		// Thirty added cities under A make the list longer than the screen, so 西安 starts out of
		// view.
		screens.host(data -> {
			for (int i = 1; i <= 30; i++) {
				JSONObject city = (JSONObject) data.getJSONArray("cities").getJSONObject(0).clone();
				city.put("cityName", "安庆" + i);
				city.put("spelling", "anqing" + i);
				city.put("jianpin", "aq" + i);
				data.getJSONArray("cities").add(city);
			}
		});
		View root = open("安庆1");
		assertNull(AppHost.byText(root, "西安"));

		SideBar bar = (SideBar) root.findViewById(R.id.sidrbar);
		// y is the middle of X's band, the bar's height split evenly over LETTERS: with a
		// 540-pixel bar and X at index 23 of 27, y = 540 × 23.5 / 27 = 470.
		float y = bar.getHeight() * (Arrays.asList(SideBar.LETTERS).indexOf("X") + 0.5f) / SideBar.LETTERS.length;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		AppHost.pass(300);
		assertNotNull(AppHost.byText(root, "西安"));
		assertNull(AppHost.byText(root, "安庆1"));
	}

	@Test
	public void citiesUnderTheSignKeepTheServersOrderAfterTheLetters() throws Exception {
		screens.host(data -> {
			// Both added cities have spellings starting with #; they must follow the lettered
			// cities in the order the server gave them, 甲城 then 乙城.
			for (String name : new String[]{"甲城 #jia", "乙城 #yi"}) {
				JSONObject city = (JSONObject) data.getJSONArray("cities").getJSONObject(0).clone();
				city.put("cityName", name.split(" ")[0]);
				city.put("spelling", name.split(" ")[1]);
				data.getJSONArray("cities").add(city);
			}
		});
		ListView list = (ListView) open("北京").findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		// Reads the adapter rather than the laid-out rows, so items below the screen count too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((City) list.getAdapter().getItem(i)).getCityName());
		assertEquals(Arrays.asList("北京", "成都", "广州", "杭州", "上海", "西安", "甲城", "乙城"), names);
	}

	@Test
	public void theListShownOnceStaysThereWhenTheServerCannotBeReached() throws Exception {
		open("北京");
		// The first open filled the cache; with the server unreachable the second open must show
		// the same six rows from it.
		EnvironmentSelActivity.Host = "http://127.0.0.1:1";
		assertEquals(Arrays.asList("北京", "成都", "广州", "杭州", "上海", "西安"), rows(open("北京")));
	}

	@Test
	public void theFilterSearchesTheCachedListWhenTheServerCannotBeReached() throws Exception {
		open("北京");
		EnvironmentSelActivity.Host = "http://127.0.0.1:1";
		assertEquals(Arrays.asList("上海"), filter(open("北京"), "sh"));
	}

	@Test
	public void aCachedReplyThatCannotBeReadOpensLikeNoCache() throws Exception {
		// Stores a cached reply whose voList is not a list, then blocks the server; the screen
		// must open with no cities, so filtering for b finds none.
		Prefer.getInstense("cache_j_string").putString("cache_city_list2", "{\"voList\":\"北京\"}");
		EnvironmentSelActivity.Host = "http://127.0.0.1:1";
		View root = AppHost.root(screens.open(ChooseCityListActivity.class, null));
		AppHost.pass(300);
		assertEquals(Arrays.asList(), filter(root, "b"));
	}
}
