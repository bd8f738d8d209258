/*
 * Dialog button listener that cancels its dialog whichever button index is passed to it.
 */
package com.zenvirio.app.fragments;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final CommentsFragment fragment;
	DialogCancelListener(CommentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
