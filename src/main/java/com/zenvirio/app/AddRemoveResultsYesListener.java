package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * Yes button of the follow results prompt: observers (AddFollowersActivity) get 2 and save the follows.
 */
class AddRemoveResultsYesListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	AddRemoveResultsYesListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.setChanged();
		owner.notifyObservers(Integer.valueOf(2));
		dialog.dismiss();
	}
}
