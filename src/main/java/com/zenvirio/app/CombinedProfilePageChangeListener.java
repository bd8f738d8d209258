package com.zenvirio.app;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * A page change listener that listens for changes to the currently
 * displayed page and updates the action bar accordingly.
 */
class CombinedProfilePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ActionBar actionBar;
	final CombinedProfileViewActivity activity;
                
    CombinedProfilePageChangeListener(CombinedProfileViewActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    /**
     * Inform the {@link ActionBar} when a new page is selected.
     */
    @Override
    public void onPageSelected(int position) {
        // The position is used directly as the navigation item index, so the action bar tabs must
        // follow the page order.
        actionBar.setSelectedNavigationItem(position);
    }
}
