/*
 * Receives the outcome of a Facebook share dialog for DistrictPollsFragment, logs success or the
 * error, and in both cases sets the fragment's facebookDialogPending flag.
 */
package com.zenvirio.app.fragments;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class DistrictPollsFacebookCallback implements FacebookDialog.Callback {

	final DistrictPollsFragment fragment;

	DistrictPollsFacebookCallback(DistrictPollsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(FacebookDialog.PendingCall arg0, Bundle arg1) {
		Log.i("DistrictPollsFragment", "Facebook Success!");
		fragment.facebookDialogPending = true;
	}

	@Override
	public void onError(FacebookDialog.PendingCall arg0, Exception arg1, Bundle arg2) {
		Log.e("DistrictPollsFragment", String.format("Error: %s", arg1.toString()));
		// Set on error as on success, so the flag alone does not tell the outcome.
		fragment.facebookDialogPending = true;
	}
}
