package com.zenvirio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvirio.R;
import com.zenvirio.app.fragments.FeedbackFragment;
import com.zenvirio.model.CurrentUser;

/**
 *  This Feedback activity controls the view for 
 *  app feedback from users
 *
 */
public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_feedback);

		// load the view
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new FeedbackFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.feedback, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		// This is the same menu handling as DistrictsActivity, minus the feedback item. Settings
		// and sign-out finish this screen, invite does not.
		if(id == R.id.action_invite){
			startActivity(new Intent(this, AddContactsActivity.class));
		}
		// go to settings page
		if(id == R.id.action_settings){
			Intent i = new Intent(this, CombinedSettingsActivity.class);
			startActivity(i);
			finish();
		}
		// sign out of app
		if(id == R.id.action_signout){
			// Sign out and clear credentials
			if(MainActivity.googleApiClient.isConnected()){
				com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(MainActivity.googleApiClient);
				MainActivity.googleApiClient.disconnect();
				MainActivity.googleApiClient.connect();
				
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
			}
			// account type 222: reset the signed in token
			else if(222 == CurrentUser.getInstance().getAccountType()){
				CurrentUser.getInstance().setSignedInToken(-1L);
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
			}
		}
		// A sign-out that matches neither branch leaves this screen open.
		return super.onOptionsItemSelected(item);
	}
}
