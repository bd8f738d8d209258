/*
 * Logs the result of a Facebook share dialog from PollResultsTextFragment under that fragment's
 * TAG: an info line on success and the exception text on error.
 */
package com.zenvirio.app.fragments;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class RankingFacebookDialogCallback implements FacebookDialog.Callback {

    final PollResultsTextFragment fragment;

    RankingFacebookDialogCallback(PollResultsTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        Log.i(PollResultsTextFragment.TAG, "Facebook Success!");
    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception exception, Bundle bundle) {
        // Only the exception's text is logged; the pending call and the bundle are ignored.
        Log.e(PollResultsTextFragment.TAG, String.format("Error: %s", exception.toString()));
    }
}
