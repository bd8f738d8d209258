package com.zenvirio.app;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * A page change listener that listens for changes to the currently
 * displayed page and updates the action bar accordingly.
 */
class AskPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ActionBar actionBar;
	final AskActivity activity;
                
    AskPageChangeListener(AskActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    /**
     * Inform the {@link ActionBar} when a new page is selected.
     */
    @Override
    public void onPageSelected(int position) {
        // The page position is passed unchanged as the navigation item index, so the tabs must be
        // in the same order as the pager pages.
        actionBar.setSelectedNavigationItem(position);
    }

}
