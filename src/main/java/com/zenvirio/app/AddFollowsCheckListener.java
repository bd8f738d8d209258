package com.zenvirio.app;

import android.widget.CompoundButton;

/**
 * Checkbox of the add-follows instructions: whether they show again.
 */
class AddFollowsCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DialogPresenter owner;

	AddFollowsCheckListener(DialogPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.showAddFollowsInstructions = isChecked;
	}
}
