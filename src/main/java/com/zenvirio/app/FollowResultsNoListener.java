/*
 * No handler that saves the owner's resultsChecked value under the ShowFollowResults key in
 * VOTR_SHARED_PREFS, then dismisses the dialog without notifying observers.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class FollowResultsNoListener implements View.OnClickListener {
	
	final DialogPresenter owner;
	private final Dialog dialog;

	FollowResultsNoListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Store the preference in shared preferences.
		SharedPreferences preferences = owner.context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
		if(preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("ShowFollowResults", owner.resultsChecked);
			// commit blocks until the write finishes, and its boolean result is ignored, so a
			// failed write still closes the dialog.
			editor.commit();
		}
		// Dismiss the dialog
		dialog.dismiss();
	}
}
