package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * Yes button of the anonymous-vote warning: observers (the answer screens) get 3 and submit the vote.
 */
class AnonymousWarningConfirmListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	AnonymousWarningConfirmListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.setChanged();
		owner.notifyObservers(Integer.valueOf(3));
		dialog.dismiss();
	}
}
