package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * No button of the anonymous-vote warning: the vote is not submitted.
 */
class AnonymousWarningDismissListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	AnonymousWarningDismissListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
