package com.zenvirio.app;

import android.content.DialogInterface;

/**
 * OK button of the banned-user dialog: an inactive account cannot go on, so the sign-in screen
 * closes, as the poll list does for the same dialog.
 */
class BannedUserDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	BannedUserDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
