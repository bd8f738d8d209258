/*
 * Yes handler that saves followRecommendationsChecked under ShowFollowRecommendations in
 * VOTR_SHARED_PREFS, then notifies the owner's observers with Integer 0, then dismisses the
 * dialog.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class FollowRecommendationsYesListener implements View.OnClickListener {
	
	final DialogPresenter owner;
	private final Dialog dialog;

	FollowRecommendationsYesListener(DialogPresenter owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Store the preference in shared preferences.
		SharedPreferences preferences = owner.context.getSharedPreferences("VOTR_SHARED_PREFS", Context.MODE_PRIVATE);
		if(preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("ShowFollowRecommendations", owner.followRecommendationsChecked);
			// The value is committed before observers are notified, so any observer that reads
			// this preference sees the new value.
			editor.commit();
		}
		
		// Notify the owner's observers with flag 0.
		owner.setChanged();
		owner.notifyObservers(Integer.valueOf(0));
		// Dismiss the dialog.
		dialog.dismiss();
	}

}
