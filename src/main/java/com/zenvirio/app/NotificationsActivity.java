package com.zenvirio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvirio.R;
import com.zenvirio.app.fragments.NotificationsFragment;

/**
 * Hosts one NotificationsFragment and passes a finished submission back to whoever started this
 * activity.
 */
public class NotificationsActivity extends Activity {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		
			// Pass the submitted result back to the caller.
			case (1000) : {
				// Request code 1000 is forwarded only when it is RESULT_OK and carries both
				// PollKey and SubmissionKey; anything else leaves this activity open.
				if(resultCode == RESULT_OK && data != null) {
					// Check for poll and submission keys
					if(data.hasExtra("PollKey") && data.hasExtra("SubmissionKey")) {
						this.setResult(RESULT_OK, data);
						this.finish();
					}
				}
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_notifications);

		// Only on first creation. On recreation the fragment manager restores the tagged fragment,
		// and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			// Set up activity
			NotificationsFragment notificationsFragment = new NotificationsFragment();
			// Add the notifications fragment
			this.getFragmentManager().beginTransaction()
				.add(R.id.container, notificationsFragment, "NotificationsFragment")
				.commit();
			// After done adding and committing, check intent for what page to 
			// point to.
			Intent currentIntent = getIntent();
			if (currentIntent != null && (currentIntent.getExtras() != null) && currentIntent.hasExtra("NotificationsPageKey")) {
				// Pull in the identifier, set it in the fragment.
				int notificationPageIndex = currentIntent.getIntExtra("NotificationsPageKey", 0);
				// The filter is set on this instance directly because commit only schedules the
				// transaction; it has not run yet.
				notificationsFragment.setFilter(notificationPageIndex);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notifications, menu);
		return true;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		Log.e("VotrApplication", "NotificationActivity:onNewIntent");
		if(intent != null) {
			try {
				if ((intent.getExtras() != null) && intent.hasExtra("NotificationsPageKey")) {
					// Pull in the identifier, set it in the fragment.
					int notificationPageIndex = intent.getIntExtra("NotificationsPageKey", 0);
					// The tag must match the one used in onCreate. If no fragment is found, the
					// page index is dropped and no error is raised.
					NotificationsFragment notificationsFragment = (NotificationsFragment)getFragmentManager().findFragmentByTag("NotificationsFragment");
					if(notificationsFragment != null) {
						notificationsFragment.setFilter(notificationPageIndex);
						Log.e("NotificationsActivity", "Setting page to display to " + notificationPageIndex);
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
}
