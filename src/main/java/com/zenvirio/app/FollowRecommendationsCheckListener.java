/*
 * Keeps the owner's followRecommendationsChecked field in step with the checkbox, so a later click
 * handler can read and store it.
 */
package com.zenvirio.app;

import android.widget.CompoundButton;

class FollowRecommendationsCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DialogPresenter owner;
	
	FollowRecommendationsCheckListener(DialogPresenter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.followRecommendationsChecked = isChecked;
	}
}
