package com.zenvirio.app;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * Keeps the action bar tab of DistrictsActivity on the page the user swiped to.
 */
class DistrictPageChangeListener2 extends ViewPager.SimpleOnPageChangeListener {
	private final ActionBar actionBar;
	final DistrictsActivity activity;

	DistrictPageChangeListener2(DistrictsActivity activity, ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are added in pager order, so the page position is the tab index.
		actionBar.setSelectedNavigationItem(position);
	}
}
