package com.torvalin.frame.ui.adapter;

import android.support.v4.view.ViewPager;

/**
 * OnPageChangeListener with empty bodies; override only what is needed.
 */
public class ZFOnPagerChanger implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
