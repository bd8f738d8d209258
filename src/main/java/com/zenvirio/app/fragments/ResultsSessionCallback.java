/*
 * A Facebook session status callback for PollResultsPictureFragment that only logs, under the
 * fragment's TAG, that it ran and the session's current state.
 */
package com.zenvirio.app.fragments;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class ResultsSessionCallback implements Session.StatusCallback {

    final PollResultsPictureFragment fragment;

    ResultsSessionCallback(PollResultsPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        Log.d(PollResultsPictureFragment.TAG, "Callback invoked");
        // The state comes from session.getState(), not from the state argument.
        Log.d(PollResultsPictureFragment.TAG, session.getState().toString());
    }

}
