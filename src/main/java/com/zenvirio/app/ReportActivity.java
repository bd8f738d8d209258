package com.zenvirio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvirio.R;
import com.zenvirio.app.fragments.ReportFragment;
import com.zenvirio.model.CurrentUser;

/**
 * Hosts ReportFragment and handles the shared action-bar items.
 */
public class ReportActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_report);

		// Added only on first creation, since a recreated activity already has the restored
		// fragment.
		if (savedInstanceState == null) {
			this.getFragmentManager().beginTransaction()
				.add(R.id.container, new ReportFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.report, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemClicked = item.getItemId();
		// Invite leaves this activity on the back stack; settings finishes it.
		if(menuItemClicked == R.id.action_invite) {
			Intent intent = new Intent(this, AddContactsActivity.class);
			startActivity(intent);
		}
		if(menuItemClicked == R.id.action_settings) {
			Intent intent = new Intent(this, CombinedSettingsActivity.class);
			startActivity(intent);
			this.finish();
		}
		// Sign-out. If googleApiClient.isConnected() is true, the client calls run in this order before
		// returning to MainActivity. Otherwise only account type 222 sets the token to -1 and
		// returns there; other types stay here.
		if (menuItemClicked == R.id.action_signout) {
			// Check which account type it is. If it's a Google
			// account, use the signed in API.
			if(MainActivity.googleApiClient.isConnected()) {
				com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(MainActivity.googleApiClient);
				MainActivity.googleApiClient.disconnect();
				MainActivity.googleApiClient.connect();
				
				Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
				this.finish();
			}
			else {
				// If your returning false, it means its a local account, and your
				// just clearing it locally.
				if(222 == CurrentUser.getInstance().getAccountType()) {
					// Local user. Clear the authToken, return to startup activity.
					CurrentUser.getInstance().setSignedInToken(Long.valueOf(-1L));
					Intent intent = new Intent(this, MainActivity.class);
					this.startActivity(intent);
					this.finish();
				}
			}
		}
		// Always falls through to super, even for items handled above.
		return super.onOptionsItemSelected(item);
	}

}
