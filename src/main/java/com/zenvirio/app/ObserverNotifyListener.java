package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

/**
 * Yes button of the delete-profile prompt: observers (the account settings) get 1 and delete the profile.
 */
class ObserverNotifyListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	ObserverNotifyListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.setChanged();
		owner.notifyObservers(Integer.valueOf(1));
		dialog.dismiss();
	}
}
