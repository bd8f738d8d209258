package com.zenvirio.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvirio.R;
import com.zenvirio.app.fragments.VotesFragment;
import com.zenvirio.model.CurrentUser;

/**
 * Hosts VotesFragment. Unlike ReportActivity and ResultsActivity, settings and feedback leave this
 * activity on the back stack.
 */
public class VotesActivity extends Activity {

	public static String TAG = "VotesActivity";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set logo icon
		this.getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_votes);
		
		// First creation only, so a restored fragment is not added twice.
		if(savedInstanceState == null) {
			getFragmentManager().beginTransaction()
			  .add(R.id.container, new VotesFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.votes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemClicked = item.getItemId();
		if(menuItemClicked == R.id.action_invite) {
			// Send an invite by email.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey! Check out VotR!");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "I am using VotR and would like you to try it out! Sign up for the beta at\n\nhttp://www.polls.example");
			startActivity(Intent.createChooser(emailIntent, "Send email..."));
		}
		if(menuItemClicked == R.id.action_settings) {
			Intent intent = new Intent(this, CombinedSettingsActivity.class);
			startActivity(intent);
		}
		if(menuItemClicked == R.id.action_feedback) {
			// Launch the feedback form
			Log.d(TAG, "Feedback Form will launch here");
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
		}
		// Sign-out. The googleApiClient calls run in this order before returning to MainActivity.
		// Otherwise only account type 222 sets the token to -1; other account types stay on this
		// screen.
		if(menuItemClicked == R.id.action_signout) {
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
		return super.onOptionsItemSelected(item);
	}

}
