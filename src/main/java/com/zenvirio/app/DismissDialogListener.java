package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the generic dialog; its checkbox is hidden, so there is nothing to save.
 */
class DismissDialogListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	DismissDialogListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
