package com.syrevex.hotel.dao;

import com.syrevex.hotel.AppHost;
import com.syrevex.hotel.config.Config;
import com.syrevex.hotel.dao.table.TableHotelAttention;
import com.syrevex.hotel.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The followed hotels each user keeps on the device. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

	private final TableHotelAttention follows = new TableHotelAttention();

	@Before
	public void empty() {
		// the database helper outlives a test's app in this JVM
		follows.delete();
	}

	private static void logIn(String userId) {
		User user = new User();
		user.setUserId(userId);
		Config.setUser(user);
	}

	@Test
	public void aHotelFollowedByTwoUsersIsKeptForEach() throws Exception {
		// the saving threads and the test share one database, which each call closes: no reads meanwhile
		logIn("10001");
		CacheUtils.attentionAdd(1);
		AppHost.pass(1000);
		logIn("10002");
		CacheUtils.attentionAdd(1);
		AppHost.pass(1000);
		assertEquals(1, follows.count("10002"));
		assertEquals(1, follows.count("10001"));
	}

	@Test
	public void savingFollowsWhileLoggedOutKeepsTheStoredOnes() throws Exception {
		follows.add("1", "10001");
		Config.setUser(null);
		CacheUtils.attentionSave(Arrays.asList(2));
		AppHost.pass(1000);
		assertEquals("1,", follows.find("10001"));
	}
}
