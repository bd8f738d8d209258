/*
 * A Facebook session status callback for PollResultsTextFragment that only logs, under the
 * fragment's TAG, that it ran and the session's current state.
 */
package com.zenvirio.app.fragments;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class RankingSessionCallback implements Session.StatusCallback {

    final PollResultsTextFragment fragment;

    RankingSessionCallback(PollResultsTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        Log.d(PollResultsTextFragment.TAG, "Callback invoked");
        // The logged state comes from session.getState() rather than the state argument.
        Log.d(PollResultsTextFragment.TAG, session.getState().toString());
    }

}
