/*
 * Hosts CommentsFragment in a container and sends action-bar menu choices to other screens.
 * Sign-out uses MainActivity's shared static Google client when it is connected. Otherwise, for
 * accounts of type 222, it resets the stored token. Either way it then returns to MainActivity.
 */
package com.zenvirio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvirio.R;
import com.zenvirio.app.fragments.CommentsFragment;
import com.zenvirio.model.CurrentUser;

public class CommentsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_comments);
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores the tagged one and adding again would stack a duplicate.
		if (savedInstanceState == null)
		{
			getFragmentManager().beginTransaction().add(R.id.container, new CommentsFragment(), "CommentsFragment").commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.comments, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
	    if (id == R.id.action_invite) {
	    	Intent intent = new Intent(this, AddContactsActivity.class);
	    	startActivity(intent);
	    }
	    if (id == R.id.action_settings) {
		    Intent intent = new Intent(this, CombinedSettingsActivity.class);
		    startActivity(intent);
	    }
	    if (id == R.id.action_feedback) {
	    	Log.d("CommentsActivity", "Feedback Form will launch here");
	    	Intent intent = new Intent(this, FeedbackActivity.class);
	    	startActivity(intent);
	    }

	    if (id == R.id.action_signout) {
	    	// A connected Google client is signed out by clearing its default account, then
	    	// disconnecting and reconnecting so it starts again without that account.
	    	boolean isSignedIn = MainActivity.googleApiClient.isConnected();
	    	if (isSignedIn) {
				com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(MainActivity.googleApiClient);
				MainActivity.googleApiClient.disconnect();
				MainActivity.googleApiClient.connect();
	    		startActivity(new Intent(this, MainActivity.class));
	    		finish();
	    	}
	    	else
	    	{
				// Otherwise only accounts of type 222 are signed out, by setting the token to -1;
				// other account types stay on this screen.
				if (222 == CurrentUser.getInstance().getAccountType()){
					CurrentUser.getInstance().setSignedInToken(Long.valueOf(-1));
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}
	    	}
	    }
	    if (id == R.id.actions_ask) {
	    	Intent intent = new Intent(this, AskActivity.class);
	    	startActivityForResult(intent, 1001);
	    }
	    return super.onOptionsItemSelected(item);
	}
}
