/*
 * Click handler that calls setChanged on the owner, then notifies its observers with the Integer
 * 5, and then dismisses the dialog.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

class FollowChooserYesListener implements View.OnClickListener {
	
	final DialogPresenter owner;
	private final Dialog dialog;

	FollowChooserYesListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		owner.setChanged();
		owner.notifyObservers(Integer.valueOf(5));

		// Dismiss the dialog.
		dialog.dismiss();

	}
}
