/*
 * Click handler whose only action is dismissing the dialog given at construction; the owner's
 * observers are not notified on this path.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.view.View;

class DownloadVersionNoListener implements View.OnClickListener {
	
	final DialogPresenter owner;
	private final Dialog dialog;

	DownloadVersionNoListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Dismiss the dialog.
		dialog.dismiss();
	}
}
