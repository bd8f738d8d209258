/*
 * Handles cancellation of the vote-check dialog on DistrictPollsFragment by cancelling an
 * unfinished check task, clearing checkingVote and dismissing the checking dialog.
 */
package com.zenvirio.app.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DistrictPollsCancelListener implements DialogInterface.OnCancelListener {

	final DistrictPollsFragment fragment;

	DistrictPollsCancelListener(DistrictPollsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Assumes voteCheckTask is set; a finished task is not cancelled.
		if (fragment.voteCheckTask.getStatus() == AsyncTask.Status.RUNNING || fragment.voteCheckTask.getStatus() == AsyncTask.Status.PENDING) {
			fragment.voteCheckTask.cancel(true);
		}
		// A cancelled check never delivers its result, so the guard is cleared here.
		fragment.checkingVote = false;

		if (fragment.checkingDialog != null) {
			fragment.checkingDialog.dismiss();
		}

	}
}
