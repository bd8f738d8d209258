/*
 * Ends a PollsFragment swipe refresh: it stops the swipe spinner first and then reloads the polls
 * for the sort that is currently selected.
 */
package com.zenvirio.app.fragments;

//-----------------------------------------------------------------------------------------
//			Runnable for refreshing the screen
//-----------------------------------------------------------------------------------------
class PollsRefreshRunnable implements Runnable {

    final PollsFragment fragment;

    PollsRefreshRunnable(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeContainer.setRefreshing(false);
        fragment.reloadCurrentSort();
    }
}
