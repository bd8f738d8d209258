/*
 * Handles the result of a Facebook share dialog started from PollsFragment: it logs success or the
 * error text, and in either case sets the fragment's facebookDialogShown flag.
 */
package com.zenvirio.app.fragments;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class PollsFacebookDialogCallback implements FacebookDialog.Callback {

    final PollsFragment fragment;

    PollsFacebookDialogCallback(PollsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {

        Log.i("PollsFragment", "Facebook Success!");
        fragment.facebookDialogShown = true;
    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception exception, Bundle bundle) {

        Log.e("PollsFragment", String.format("Error: %s", exception.toString()));
        // The flag is set on error too, so a failed dialog counts as shown just like a completed
        // one.
        fragment.facebookDialogShown = true;
    }
}
