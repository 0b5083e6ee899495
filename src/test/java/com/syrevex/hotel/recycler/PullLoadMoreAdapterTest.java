/*
 * Checks that the adapter's footer asks its load-more listener for the next page once while that
 * page is loading, even when the footer is bound again. The adapter is an anonymous subclass over
 * two empty JSON items with blank views, so only the footer logic has work to do.
 */
package com.syrevex.hotel.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PullLoadMoreAdapterTest {

	@Test
	public void rebindingTheFooterWhileThePageLoadsAsksForItOnce() {
		RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
		// Two items, so position 2 is the footer slot right after them.
		PullLoadMoreAdapter<Object> adapter = new PullLoadMoreAdapter<Object>(list, JSON.parseArray("[{},{}]")) {
			@Override
			public DefaultHolder createViewInner(ViewGroup parent, int viewType) {
				return new DefaultHolder(new View(parent.getContext()));
			}

			@Override
			public void bindCommonView(DefaultHolder holder, int position) {
			}
		};
		List<Integer> asked = new ArrayList<>();
		// Records each number handed to the listener; the assertion expects exactly one call, with
		// 2.
		adapter.setOnLoadMoreListener(asked::add);
		adapter.setState(PullLoadMoreAdapter.state_has_more);
		DefaultHolder footer = adapter.onCreateViewHolder(list, PullLoadMoreAdapter.Item_more_type);
		adapter.onBindViewHolder(footer, 2);
		// The second bind of the same footer, with the page still loading, must not ask again.
		adapter.onBindViewHolder(footer, 2);
		assertEquals(Collections.singletonList(2), asked);
	}
}
