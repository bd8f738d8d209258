/*
 * Click handler that calls setChanged on the owner, then notifies its observers with the Integer
 * 9, and then dismisses the dialog.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

class DeleteDistrictYesListener implements View.OnClickListener {
	
	final DialogPresenter owner;
	private final Dialog dialog;

	DeleteDistrictYesListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		owner.setChanged();
		owner.notifyObservers(Integer.valueOf(9));
		// Dismiss the dialog.
		dialog.dismiss();
	}
}
