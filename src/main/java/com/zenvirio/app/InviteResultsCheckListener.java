package com.zenvirio.app;

import android.widget.CompoundButton;

/**
 * Checkbox of the generic dialog (hidden there): kept like the results prompt's box.
 */
class InviteResultsCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DialogPresenter owner;

	InviteResultsCheckListener(DialogPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.resultsChecked = isChecked;
	}
}
