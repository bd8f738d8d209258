/*
 * On the No button, writes the presenter's resultsChecked flag to the private VOTR_SHARED_PREFS
 * file under ShowFollowResults, then closes the dialog.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * No button of the follow results prompt: saves whether the prompt shows again.
 */
class FollowResultsSaveListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	FollowResultsSaveListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences preferences = owner.context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
		// InviteResultsCheckListener also sets resultsChecked, so this saves the last change made
		// through either checkbox.
		preferences.edit().putBoolean("ShowFollowResults", owner.resultsChecked).commit();
		dialog.dismiss();
	}
}
