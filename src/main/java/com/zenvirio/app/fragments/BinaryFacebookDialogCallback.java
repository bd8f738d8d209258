/*
 * Logs the result of a Facebook share dialog opened from PollResultsBinaryFragment: an info line
 * on success, and on failure an error line carrying the exception text.
 */
package com.zenvirio.app.fragments;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class BinaryFacebookDialogCallback implements FacebookDialog.Callback {

    final PollResultsBinaryFragment fragment;

    BinaryFacebookDialogCallback(PollResultsBinaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        Log.i("PollResultsBinaryFragment", "Facebook Success!");
    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception exception, Bundle bundle) {
        // Only the exception's text is logged; the pending call and the bundle are not inspected.
        Log.e("PollResultsBinaryFragment", String.format("Error: %s", exception.toString()));
    }
}
