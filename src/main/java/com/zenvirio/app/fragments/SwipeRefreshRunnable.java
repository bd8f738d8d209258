/*
 * Ends a pull-to-refresh on the district fragment by hiding the swipe spinner, then forcing a
 * reload of districts from page zero, even when they came from cache.
 */
package com.zenvirio.app.fragments;

class SwipeRefreshRunnable implements Runnable {
	
	final CustomDistrictsFragment fragment;
	
	SwipeRefreshRunnable(CustomDistrictsFragment fragment) {
		this.fragment = fragment;		
	}

	@Override
	public void run() {
		fragment.swipeContainer.setRefreshing(false);
		fragment.reloadDistricts(true);
	}
}
