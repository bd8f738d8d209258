package com.zenvirio.app;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

class AddFollowersTabListener extends ViewPager.SimpleOnPageChangeListener {

	final AddFollowersActivity activity;
	private final ActionBar actionBar;
	
	AddFollowersTabListener(AddFollowersActivity activity, ActionBar actionBar) {
		super();
		this.activity = activity;
		this.actionBar = actionBar;
	}
	
    /**
     * Copies each selected page position into the action bar's selected navigation item.
     */
    @Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
