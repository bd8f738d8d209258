/*
 * Runs when NotificationsFragment's progress dialog is cancelled: it cancels the fragment's vote
 * check task if the task has not finished, then dismisses the dialog if one exists.
 */
package com.zenvirio.app.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final NotificationsFragment fragment;

    ProgressCancelListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // Only a pending or running task is cancelled; a task that has already finished is left
        // alone.
        if (fragment.voteCheckTask.getStatus() == AsyncTask.Status.RUNNING || fragment.voteCheckTask.getStatus() == AsyncTask.Status.PENDING) {
            fragment.voteCheckTask.cancel(true);
        }

        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
    }
}
