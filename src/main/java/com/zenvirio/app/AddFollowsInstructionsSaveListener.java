package com.zenvirio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Close button of the add-follows instructions: saves whether they show again (unchanged unless the box was toggled).
 */
class AddFollowsInstructionsSaveListener implements View.OnClickListener {

	final DialogPresenter owner;
	private final Dialog dialog;

	AddFollowsInstructionsSaveListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences preferences = owner.context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("ShowAddFollowsInstructions", owner.showAddFollowsInstructions).commit();
		dialog.dismiss();
	}
}
