/*
 * Copies each checked-state change of the box into the owner's hintsChecked field; nothing is
 * saved at this point.
 */
package com.zenvirio.app;

import android.widget.CompoundButton;

class TextHintCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DialogPresenter owner;
	
	TextHintCheckListener(DialogPresenter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.hintsChecked = isChecked;
	}

}
