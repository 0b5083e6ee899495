/*
 * Maps side-menu ids to page fragments and caches each one in a static SparseArray, so the same
 * instance is returned on later calls.
 */
package com.syrevex.hotel.ui.frag;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.syrevex.hotel.R;

/**
 * 侧滑菜单项 -> 页面; 每个菜单 id 只建一次, 之后返回同一个实例, 直到 clear().
 */
public class FragmentFactory {

	/**
	 * Static, so cached fragments outlive the activity that showed them.
	 */
	private static SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	public static Fragment createFragment(int id) {
		Fragment fragment = mFragments.get(id);
		if (fragment != null) {
			return fragment;
		}
		// An id not listed here leaves fragment null. Null is returned and nothing is cached, so
		// the next call for that id tries again.
		switch (id) {
			case R.id.left_index:// 首页
				fragment = new FragHomeRecycler();
				break;
			case R.id.left_attention:// 我的关注
				fragment = new FragMoreAttentions();
				break;
			case R.id.left_browse:// 最近浏览
				fragment = new FragMoreRecBrowse();
				break;
			case R.id.left_message:// 我的消息
				fragment = new FragMoreMessage();
				break;
			case R.id.left_red_packet:// 我的红包
				fragment = new FragMoreRedPacket();
				break;
			case R.id.left_setting:// 设置
				fragment = new FragMoreSetting();
				break;
		}
		if (fragment != null) {
			mFragments.put(id, fragment);
		}
		return fragment;
	}

	public static void clear() {
		mFragments.clear();
	}
}
