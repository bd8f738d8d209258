package com.zenvirio.app;

import android.widget.CompoundButton;

/**
 * Checkbox of the follow results prompt: whether the prompt shows again.
 */
class AddRemoveResultsCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DialogPresenter owner;

	AddRemoveResultsCheckListener(DialogPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.resultsChecked = isChecked;
	}
}
