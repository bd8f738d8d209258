package com.zenvirio.app.fragments;

class PollRunnable implements Runnable {
	final CommentsFragment parent;
	PollRunnable(CommentsFragment fragment) {
		parent = fragment;
	}
	
	@Override
	public void run() {
		// refresh now and schedule the next run
		parent.loadPollComments(false);
		// Runs again 45 seconds later, and keeps repeating until the callback is removed from
		// parent.refreshHandler.
		parent.refreshHandler.postDelayed(parent.refreshRunnable, 45000L);
	}
}
