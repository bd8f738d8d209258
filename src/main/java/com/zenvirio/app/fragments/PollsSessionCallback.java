/*
 * A Facebook session status callback for PollsFragment that only logs that it ran and the
 * session's current state.
 */
package com.zenvirio.app.fragments;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class PollsSessionCallback implements Session.StatusCallback {

    final PollsFragment fragment;

    PollsSessionCallback(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        Log.d("PollsFragment", "Callback invoked");
        Log.d("PollsFragment", session.getState().toString());
    }
}
