package com.syrevex.hotel.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.R;
import com.syrevex.hotel.model.Character;
import com.syrevex.hotel.ui.adapter.MyGridViewAdapter;
import com.syrevex.hotel.ui.frag.FragHotelBook;
import com.syrevex.hotel.ui.frag.FragHotelBookWeiChat;
import com.syrevex.hotel.ui.frag.FragHotelDeCharacter;
import com.syrevex.hotel.ui.frag.FragHotelDeEquipments;
import com.torvalin.frame.manager.ActivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.List;

import static com.syrevex.hotel.AppHost.confirm;
import static com.syrevex.hotel.AppHost.root;
import static com.syrevex.hotel.AppHost.tap;
import static com.syrevex.hotel.AppHost.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hotel details as the user reaches them from a home row: the page itself with its tabs and map,
 * the full-screen photos, facilities, characteristics, calling, the booking options behind the
 * price row, and the browsing history the visit leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailsActivityTest {

	/**
	 * The name tapped on the home list, also expected on the map page.
	 */
	private static final String HOTEL = "北京国贸云居酒店";

	@Rule
	public final AppHost.Screens screens = new AppHost.Screens();

	/**
	 * Set by openFromHome and read by the browsing-history test.
	 */
	private MainActivity mMain;

	@Test
	public void aHomeRowOpensDetailsWithGalleryNotesTabsAndTheMapPage() throws Exception {
		HotelDetailsActivity details = openFromHome(HOTEL);
		View root = root(details);
		// Each value is waited for up to 8000 ms because the details arrive asynchronously; the
		// message argument names any value that fails to show.
		for (String shown : new String[]{"1/3", "北京市朝阳区建国门外大街12号", "￥688起", "试睡员李晓测于",
				"薄荷说：房间安静，早餐丰富，商务出行首选。", "自助早餐，中西式共六十余种", "入住需押金500元，可刷卡",
				"夜间室内噪音32分贝", "24"}) {
			assertNotNull(shown, waitText(root, shown, 8000));
		}
		ViewPager tabs = (ViewPager) root.findViewById(R.id.moreInfoPager);
		// The tab pager starts on its middle page; rbtn03 and rbtn01 switch to the last and first
		// pages.
		assertEquals(1, tabs.getCurrentItem());
		tap(root.findViewById(R.id.rbtn03), 100);
		assertEquals(2, tabs.getCurrentItem());
		tap(root.findViewById(R.id.rbtn01), 100);
		assertEquals(0, tabs.getCurrentItem());
		ViewPager gallery = (ViewPager) root.findViewById(R.id.viewPager);
		gallery.setCurrentItem(2);
		// The indicator reads position + 1 over the total, so item 2 of 3 shows "3/3".
		assertEquals("3/3", ((TextView) root.findViewById(R.id.textPagerIndicator)).getText().toString());

		// The map page replaces the details content: the tester line goes while the hotel name
		// stays.
		tap(AppHost.byText(root, "查看地图"), 400);
		assertNull(AppHost.byText(root, "试睡员李晓测于"));
		assertNotNull(AppHost.byText(root, HOTEL));
		// Back from the map returns to the details content rather than finishing the screen.
		details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.pass(300);
		assertFalse(details.isFinishing());
		assertNotNull(AppHost.byText(root, "试睡员李晓测于"));
	}

	@Test
	public void aGalleryOrHygienePhotoOpensFullScreenPagingWithCountAndCaption() throws Exception {
		HotelDetailsActivity details = openFromHome(HOTEL);
		tap(root(details).findViewById(R.id.head_img), 100);
		// The viewer opens on the first of three photos together with its caption.
		ZoomImageActivity zoom = screens.open(ZoomImageActivity.class, AppHost.nextStarted(1000));
		View root = root(zoom);
		assertNotNull(AppHost.byText(root, "1/3"));
		assertNotNull(AppHost.byText(root, "酒店外观"));
		AppHost.find(root, ViewPager.class).setCurrentItem(1);
		assertNotNull(AppHost.byText(root, "2/3"));
		assertNotNull(AppHost.byText(root, "高级大床房"));
		tap(root.findViewById(R.id.close), 100);
		assertTrue(zoom.isFinishing());
		// Closing the viewer sets result code 1.
		assertEquals(1, shadowOf(zoom).getResultCode());

		// the hygiene photo strip of the health tab opens the same viewer on its five photos
		tap(root(details).findViewById(R.id.llPictureContainer), 100);
		zoom = screens.open(ZoomImageActivity.class, AppHost.nextStarted(1000));
		assertNotNull(AppHost.byText(root(zoom), "1/5"));
	}

	@Test
	public void facilitiesWithTheirCachedNamesAndCharacteristicsOpenTheirPages() throws Exception {
		HotelDetailsActivity details = openFromHome(HOTEL);
		tap(AppHost.byText(root(details), "酒店设施"), 100);
		Intent next = AppHost.nextStarted(1000);
		// Each page is a FragContainerActivity told which fragment to host through in_frag_clazz.
		assertEquals(FragHotelDeEquipments.class, next.getSerializableExtra("in_frag_clazz"));
		Activity equipments = screens.open(FragContainerActivity.class, next);
		assertNotNull(waitText(root(equipments), "免费WiFi", 8000));
		assertNotNull(AppHost.byText(root(equipments), "停车场"));
		// the code table is cached: a second look needs no server
		EnvironmentSelActivity.Host = "http://127.0.0.1:1";
		tap(AppHost.byText(root(details), "酒店设施"), 100);
		equipments = screens.open(FragContainerActivity.class, AppHost.nextStarted(1000));
		AppHost.pass(500);
		assertNotNull(AppHost.byText(root(equipments), "免费WiFi"));
		// A working host is restored for the characteristics page.
		EnvironmentSelActivity.Host = AppHost.startServer();

		tap(AppHost.byText(root(details), "酒店特色"), 100);
		next = AppHost.nextStarted(1000);
		assertEquals(FragHotelDeCharacter.class, next.getSerializableExtra("in_frag_clazz"));
		Activity character = screens.open(FragContainerActivity.class, next);
		AppHost.pass(300);
		assertNotNull(AppHost.byText(root(character), "酒店特色"));
		assertNotNull(AppHost.byText(root(character), "早餐"));
		assertNotNull(AppHost.byText(root(character), "羽绒床垫"));
	}

	@Test
	public void theCharacteristicsPageWithoutDataOpensEmpty() throws Exception {
		// With no base_in_data the page opens showing only its title.
		Activity character = screens.open(FragContainerActivity.class, new Intent()
				.putExtra("in_frag_clazz", FragHotelDeCharacter.class).putExtra("in_frag_title", "酒店特色"));
		AppHost.pass(300);
		assertNotNull(AppHost.byText(root(character), "酒店特色"));
	}

	@Test
	public void aCharacteristicTileOpensOnePanelWithGradeAndCommentAndAFillerTileReusedForANewOneShowsIt() throws Exception {
		// One feature entry with id 3, its comment and its rank, in the form the characteristics
		// page reads from base_in_data.
		String hin = "{\"hin\":[{\"featureId\":3,\"featureComments\":\"全部房间配羽绒床垫\",\"rank\":\"加厚\"}]}";
		Activity character = screens.open(FragContainerActivity.class, new Intent()
				.putExtra("in_frag_clazz", FragHotelDeCharacter.class).putExtra("base_in_data", hin));
		GridView grid = (GridView) character.findViewById(R.id.myGridView);
		AppHost.pass(300);
		// Tapping the first tile unfolds its panel with the rank and the comment.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AppHost.pass(300);
		assertNotNull(AppHost.byText(grid, "加厚"));
		assertNotNull(AppHost.byText(grid, "全部房间配羽绒床垫"));
		// Rebinding three times must not stack more panels: the tile's frame still holds two
		// children afterwards.
		for (int i = 0; i < 3; i++) {
			((MyGridViewAdapter) grid.getAdapter()).notifyDataSetChanged();
			AppHost.pass(100);
		}
		assertEquals(2, ((ViewGroup) grid.getChildAt(0).findViewById(R.id.framlayout)).getChildCount());

		List<Character> features = JSON.parseArray("[{\"featureId\":1}]", Character.class);
		// With one feature, position 1 gets a filler tile. After a second feature is added,
		// passing that same tile back for position 1 must make the item's container visible again.
		MyGridViewAdapter adapter = new MyGridViewAdapter(character, features);
		View tile = adapter.getView(1, null, grid);
		features.add(JSON.parseObject("{\"featureId\":2}", Character.class));
		tile = adapter.getView(1, tile, grid);
		assertEquals(View.VISIBLE, ((View) tile.findViewById(R.id.tv_item).getParent()).getVisibility());
	}

	@Test
	public void thePhoneRowAsksThenDialsTheFirstNumber() throws Exception {
		HotelDetailsActivity details = openFromHome(HOTEL);
		tap(root(details).findViewById(R.id.llHotelCall), 100);
		// confirm answers the dialog that shows this message.
		confirm("要打电话预定吗？");
		Intent dial = AppHost.nextStarted(1000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL opens the dialer with the hotel's first number filled in; it does not place
		// the call.
		assertEquals("tel:010-65051234", dial.getDataString());
	}

	@Test
	public void thePriceRowOpensTheBookingOptions() throws Exception {
		HotelDetailsActivity details = openFromHome(HOTEL);
		tap(root(details).findViewById(R.id.llHotelPrice), 100);
		Intent next = AppHost.nextStarted(1000);
		assertEquals(FragHotelBook.class, next.getSerializableExtra("in_frag_clazz"));
		Activity book = screens.open(FragContainerActivity.class, next);
		View root = root(book);
		assertNotNull(AppHost.byText(root, "010-65051234"));

		// WeChat booking opens another container page.
		tap(AppHost.byText(root, "微信预订"), 100);
		assertEquals(FragHotelBookWeiChat.class, AppHost.nextStarted(1000).getSerializableExtra("in_frag_clazz"));

		tap(AppHost.byText(root, "官网预订"), 100);
		confirm("去浏览官网吗？");
		Intent site = AppHost.nextStarted(1000);
		assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
		// The site link is built from the current Host plus the hotel path, so it follows
		// whichever server is running.
		assertEquals(EnvironmentSelActivity.Host + "/site/hotel/1", site.getStringExtra("base_in_data"));

		tap(AppHost.byText(root, "在线预订"), 100);
		Intent online = AppHost.nextStarted(1000);
		// Online booking marks base_in_from = 1 and passes an outside booking URL that ends with
		// the check-in date.
		assertEquals(1, online.getIntExtra("base_in_from", 0));
		assertTrue(online.getStringExtra("base_in_data").startsWith("http://m.elong.com/hotel/city/40101001/?checkindate="));
	}

	@Test
	public void openingDetailsRecordsTheHotelInBrowsingHistory() throws Exception {
		// Going back from details returns to home, where the visit is now recorded.
		openFromHome(HOTEL).onBackPressed();
		AppHost.pass(300);
		// the drawer's item, as a tap on it selects it (the drawer slides only when frames are drawn)
		NavigationView drawer = (NavigationView) mMain.findViewById(R.id.navigationView);
		mMain.onNavigationItemSelected(drawer.getMenu().findItem(R.id.left_browse));
		// The history list shows the visited hotel by its address.
		assertNotNull(waitText(root(mMain), "北京市朝阳区建国门外大街12号", 8000));
	}

	@Test
	public void emptyDetailFieldsAreHidden() throws Exception {
		// this hostel has no characteristics, no renovation date, no must-know tip and no hygiene photos
		HotelDetailsActivity details = screens.open(HotelDetailsActivity.class,
				new Intent().putExtra("base_in_data", "{\"hotelId\":12,\"hotelName\":\"杭州滨江青年旅店\"}"));
		View root = root(details);
		// Waiting for the noise line makes sure the full details have arrived before checking
		// which rows are hidden.
		assertNotNull(waitText(root, "夜间室内噪音47分贝", 8000));
		assertNotNull(AppHost.byText(root, "开业时间"));
		assertNull(AppHost.byText(root, "装修时间"));
		assertNull(AppHost.byText(root, "入店必看"));
		assertNotNull(AppHost.byText(root, "Ta 的周边"));
		assertNull(AppHost.byText(root, "酒店特色"));
		assertNull(AppHost.byText(root, "卫生实拍"));
	}

	@Test
	public void aLoadFailingBeforeThePageIsBuiltLeavesTheListedHotelShown() throws Exception {
		// The load starts during create and fails in the 1000 ms pass, before start and resume
		// build the rest; the name taken from the intent must still show.
		EnvironmentSelActivity.Host = "http://127.0.0.1:1";
		ActivityController<HotelDetailsActivity> details = Robolectric.buildActivity(HotelDetailsActivity.class,
				new Intent().putExtra("base_in_data", "{\"hotelId\":12,\"hotelName\":\"杭州滨江青年旅店\"}")).create();
		AppHost.pass(1000);
		details.start().resume().visible();
		assertNotNull(AppHost.byText(root(details.get()), "杭州滨江青年旅店"));
		// The controller was built outside the Screens rule, so it is torn down by hand.
		details.pause().stop().destroy();
	}

	@Test
	public void aClosedDetailsScreenLeavesNoPagesBehind() throws Exception {
		HotelDetailsActivity details = screens.open(HotelDetailsActivity.class,
				new Intent().putExtra("base_in_data", "{\"hotelId\":12,\"hotelName\":\"杭州滨江青年旅店\"}"));
		assertNotNull(waitText(root(details), "夜间室内噪音47分贝", 8000));
		// A weak reference shows whether the tab page fragment can still be reached once the
		// screen is gone.
		WeakReference<Fragment> page = new WeakReference<>(details.getSupportFragmentManager().findFragmentById(R.id.moreInfoPager));
		assertNotNull(page.get());
		screens.close(details);
		// Drops the test's own strong reference so only the app could keep the screen alive.
		details = null;
		ActivityManager.current(null); // the screen below is current again
		AppHost.pass(1000);
		// System.gc is only a request; the null check depends on a collection running here.
		System.gc();
		assertNull(page.get());
	}

	private HotelDetailsActivity openFromHome(String name) throws Exception {
		// the launcher finds the city, then the home page lists its hotels
		screens.open(MainSplashActivity.class, new Intent());
		// Waits for the splash to start its next screen; home is then opened with a blank intent
		// rather than that one.
		AppHost.nextStarted(8000);
		mMain = screens.open(MainActivity.class, new Intent());
		tap(waitText(root(mMain), name, 8000), 100);
		Intent next = AppHost.nextStarted(1000);
		assertEquals(HotelDetailsActivity.class.getName(), next.getComponent().getClassName());
		HotelDetailsActivity details = screens.open(HotelDetailsActivity.class, next);
		// The tester line marks that the details have loaded.
		assertNotNull(waitText(root(details), "试睡员李晓测于", 8000));
		return details;
	}
}
