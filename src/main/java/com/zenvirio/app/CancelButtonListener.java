package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * No button of the delete-profile prompt: nothing is deleted.
 */
class CancelButtonListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	CancelButtonListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
