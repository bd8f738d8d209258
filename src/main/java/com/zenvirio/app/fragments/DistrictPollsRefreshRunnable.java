/*
 * Ends the swipe refresh indicator on DistrictPollsFragment, then reloads its polls through
 * loadPolls(false, true).
 */
package com.zenvirio.app.fragments;

class DistrictPollsRefreshRunnable implements Runnable {

	final DistrictPollsFragment fragment;

	DistrictPollsRefreshRunnable(DistrictPollsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.swipeContainer.setRefreshing(false);

		fragment.loadPolls(false, true);
	}
}
