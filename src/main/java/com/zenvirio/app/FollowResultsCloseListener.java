/*
 * Close handler that saves the owner's resultsChecked value under the ShowInviteResultsKey key in
 * the private VOTR_SHARED_PREFS store, then dismisses the dialog.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class FollowResultsCloseListener implements View.OnClickListener {
	
	final DialogPresenter owner;
	private final Dialog dialog;

	FollowResultsCloseListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Store the preference in shared preferences.
		SharedPreferences preferences = owner.context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
		// A null preferences object skips the write, but the dialog is still dismissed.
		if(preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("ShowInviteResultsKey", owner.resultsChecked);
			editor.commit();
		}
		// Dismiss the dialog
		dialog.dismiss();
	}
}
