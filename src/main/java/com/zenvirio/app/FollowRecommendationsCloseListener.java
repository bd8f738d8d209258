/*
 * Close handler that writes the owner's followRecommendationsChecked value, as set by the check
 * listener, under the ShowFollowRecommendations key in the private VOTR_SHARED_PREFS store, then
 * dismisses the dialog.
 */
package com.zenvirio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class FollowRecommendationsCloseListener implements View.OnClickListener {
	
	final DialogPresenter owner;
	private final Dialog dialog;

	FollowRecommendationsCloseListener(DialogPresenter owner, Dialog dialog) {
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
			// commit writes synchronously on the calling thread. If preferences were null, the
			// dialog still closes without saving.
			editor.commit();
		}
		// Dismiss the dialog
		dialog.dismiss();
	}
}
