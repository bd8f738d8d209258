/*
 * Facebook session status callback for DistrictPollsFragment that only logs that it ran and the
 * session's current state.
 */
package com.zenvirio.app.fragments;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class DistrictPollsSessionCallback implements Session.StatusCallback {

	final DistrictPollsFragment fragment;

	DistrictPollsSessionCallback(DistrictPollsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		Log.d("DistrictPollsFragment", "Callback invoked");
		// Reads the state from the session object, not from the state argument, so session must
		// not be null.
		Log.d("DistrictPollsFragment", session.getState().toString());
	}
}
