package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the anonymous-vote warning: the vote is not submitted.
 */
class AnonymousWarningSaveListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	AnonymousWarningSaveListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
