package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * Yes button of the anonymous-poll warning: observers (AskFragment) get 4 and submit the poll.
 */
class AnonymousPollWarningConfirmListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	AnonymousPollWarningConfirmListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.setChanged();
		owner.notifyObservers(Integer.valueOf(4));
		dialog.dismiss();
	}
}
