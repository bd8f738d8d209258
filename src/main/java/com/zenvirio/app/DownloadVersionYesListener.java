/*
 * Click handler that marks the owner changed and passes the Integer 7 to its observers, and only
 * afterwards dismisses the dialog given at construction.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

class DownloadVersionYesListener implements View.OnClickListener {
	
	final DialogPresenter owner;
	private final Dialog dialog;

	DownloadVersionYesListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Notify the owner's observers with flag 7.
		owner.setChanged();
		owner.notifyObservers(Integer.valueOf(7));
		// Dismiss the dialog.
		dialog.dismiss();
	}
}
