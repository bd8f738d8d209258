/*
 * A Facebook session status callback used by PollsFragment that only logs that it ran and the
 * session's current state, with an "onCreate:" prefix on its first message.
 */
package com.zenvirio.app.fragments;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class PollsCreateSessionCallback implements Session.StatusCallback {

    final PollsFragment fragment;

    PollsCreateSessionCallback(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        Log.d("PollsFragment", "onCreate: Callback invoked");
        Log.d("PollsFragment", session.getState().toString());
    }
}
