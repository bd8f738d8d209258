package com.zenvirio.app;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * Keeps the action bar tab of DistrictInviteActivity on the page the user swiped to.
 */
class DistrictPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ActionBar actionBar;
	final DistrictInviteActivity activity;

	DistrictPageChangeListener(DistrictInviteActivity activity, ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are added in pager order, so the page position is the tab index.
		actionBar.setSelectedNavigationItem(position);
	}
}
