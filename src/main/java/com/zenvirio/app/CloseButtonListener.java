package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the follow chooser: neither choice is made.
 */
class CloseButtonListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	CloseButtonListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
