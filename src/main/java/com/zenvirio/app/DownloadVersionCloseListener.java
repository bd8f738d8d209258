/*
 * Click handler that dismisses the dialog passed to its constructor, with no other effect on the
 * owner or any stored state.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

class DownloadVersionCloseListener implements View.OnClickListener {
	
	final DialogPresenter owner;
	private final Dialog dialog;

	DownloadVersionCloseListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Dismiss the dialog.
		dialog.dismiss();
	}
}
