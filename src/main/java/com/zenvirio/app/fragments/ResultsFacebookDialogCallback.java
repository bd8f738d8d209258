/*
 * Logs the result of a Facebook share dialog from PollResultsPictureFragment under that fragment's
 * TAG: an info line on success and the exception text on error.
 */
package com.zenvirio.app.fragments;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class ResultsFacebookDialogCallback implements FacebookDialog.Callback {

    final PollResultsPictureFragment fragment;

    ResultsFacebookDialogCallback(PollResultsPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        Log.i(PollResultsPictureFragment.TAG, "Facebook Success!");
    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception exception, Bundle bundle) {
        // Only the exception's text is logged; the pending call and the bundle are not inspected.
        Log.e(PollResultsPictureFragment.TAG, String.format("Error: %s", exception.toString()));
    }
}
