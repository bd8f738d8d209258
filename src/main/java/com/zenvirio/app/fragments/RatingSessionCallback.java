/*
 * A Facebook session status callback for PollResultsRatingFragment that only logs each call and
 * the session's current state, changing nothing.
 */
package com.zenvirio.app.fragments;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class RatingSessionCallback implements Session.StatusCallback {

    final PollResultsRatingFragment fragment;

    RatingSessionCallback(PollResultsRatingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        Log.d("PollResultsRatingFragment", "Callback invoked");
        // The state comes from session.getState(), not from the state argument.
        Log.d("PollResultsRatingFragment", session.getState().toString());
    }

}
