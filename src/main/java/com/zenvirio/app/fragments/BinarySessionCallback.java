/*
 * A Facebook session status callback for PollResultsBinaryFragment that only logs each call and
 * the session's current state, changing nothing.
 */
package com.zenvirio.app.fragments;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class BinarySessionCallback implements Session.StatusCallback {

    final PollResultsBinaryFragment fragment;

    BinarySessionCallback(PollResultsBinaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        Log.d("PollResultsBinaryFragment", "Callback invoked");
        // The state is read from session.getState(), not from the state argument.
        Log.d("PollResultsBinaryFragment", session.getState().toString());
    }

}
