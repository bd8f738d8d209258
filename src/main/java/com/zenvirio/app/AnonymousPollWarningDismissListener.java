package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * No button of the anonymous-poll warning: the poll is not submitted.
 */
class AnonymousPollWarningDismissListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	AnonymousPollWarningDismissListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
