package com.zenvirio.app;

import android.app.Activity;
import android.os.Bundle;

import com.zenvirio.R;
import com.zenvirio.app.fragments.AddContactsFragment;

/**
 * Invite people from the phone book: hosts AddContactsFragment, the searchable contact list.
 */
public class AddContactsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(R.color.transparent);
		// The fragment is added only on a fresh start; after recreation the manager restores it.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new AddContactsFragment(), "AddContactsFragment")
					.commit();
		}
	}
}
