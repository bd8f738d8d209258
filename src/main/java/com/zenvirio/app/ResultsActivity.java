/*
 * Shows the results of a single poll by placing one of four results fragments, chosen by poll
 * type, into R.id.container. The poll comes from the static currentPoll, or from a
 * GetPollByIdAsyncTask when the intent marks a notification source or a needed retrieval; the
 * task's onPollLoaded callback stores the poll and swaps the fragment in. A PollTypeKey extra can
 * also pick the fragment directly, with no poll loaded. Request code 73 rebuilds the fragment from
 * currentPoll when a started activity returns. Types with no match show an upgrade toast and close
 * the activity.
 */
package com.zenvirio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.app.fragments.PollResultsBinaryFragment;
import com.zenvirio.app.fragments.PollResultsPictureFragment;
import com.zenvirio.app.fragments.PollResultsRatingFragment;
import com.zenvirio.app.fragments.PollResultsTextFragment;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.listeners.PollLoadListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.tasks.GetPollByIdAsyncTask;

public class ResultsActivity extends Activity implements PollLoadListener {

	/**
	 * Static, so it outlives any single instance. onCreate without extras calls getPollType on it
	 * directly, so it must already be set by then or a NullPointerException follows.
	 */
	private static Poll currentPoll = null;
	/**
	 * Looked up in onCreate only on a fresh start, and again in onNewIntent.
	 */
	private ProgressBar progressBar = null;

	/**
	 * Kept so its listener field can be pointed at this activity before execute is called.
	 */
	private GetPollByIdAsyncTask pollLoadTask = null;
	
	public synchronized static Poll getCurrentPoll() {
		return currentPoll;
	}
	
	/**
	 * Rejects null, and this is the only assignment, so once currentPoll is set it can never
	 * return to null.
	 */
	public synchronized static void setCurrentPoll(Poll poll) {
		if(poll == null) {
			throw new IllegalArgumentException("Poll instance cannot be null.");
		}
		currentPoll = poll;
	}
	/**
	 * A null poll means the load failed, so the user gets a toast and the activity closes. A
	 * deleted poll closes with RESULT_CANCELED. Any other poll becomes currentPoll. The fragment
	 * is set with replace, which removes whatever the container already holds, so a second load
	 * from onNewIntent swaps the fragment instead of stacking a new one.
	 */
	@Override
	public void onPollLoaded(Poll poll) {
		try {
			progressBar.setVisibility(View.INVISIBLE);
			if(poll == null) { 
				Toast.makeText(this, getString(R.string.error_could_not_get_poll), Toast.LENGTH_LONG).show();
				// No setResult on this path, so the caller receives whatever result was set
				// earlier, RESULT_CANCELED by default.
				finish();
			}
			else {
				if(poll.getIsDeleted()) {
					Toast.makeText(this, getString(R.string.error_poll_deleted), Toast.LENGTH_LONG).show();
					this.setResult(RESULT_CANCELED);
					finish();
				}
				else {
					// Set the current poll.
					setCurrentPoll(poll);

					// 206 rating, 200 text, 201 picture, 202 binary. 203, 204 and 205 are accepted
					// but add no fragment. Any other code shows the upgrade message and closes.
					switch (poll.getPollType()) {
					case (206) : {
						getFragmentManager().beginTransaction()
						.replace(R.id.container, new PollResultsRatingFragment()).commit();
						break;
					}
					case (200) : {
						getFragmentManager().beginTransaction()
						.replace(R.id.container, new PollResultsTextFragment()).commit();
						break;
					}
					case (201) : {
						getFragmentManager().beginTransaction()
						.replace(R.id.container, new PollResultsPictureFragment()).commit();
						break;
					}
					case (202) : {
						getFragmentManager().beginTransaction()
						.replace(R.id.container, new PollResultsBinaryFragment()).commit();
						break;
					}
					case (203) : {
						break;
					}
					case (204) :
					case (205) : {
						break;
					}
					default : {
						Toast.makeText(this, getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
						finish();
						break;
					}
					}
				}
			}
		} catch(Exception ex) {
			// Any failure is passed to Crashlytics with a current_action note, and the activity
			// closes.
			ex.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(ex);
			com.crashlytics.android.Crashlytics.setString("current_action", "ResultsActivity::onCreate, Poll ID from notification is null");
			finish();
		}
	}
	
	/**
	 * Only request code 73 is handled. With currentPoll set, text (200) and picture (201) add a
	 * fragment, 202 to 206 add none, and any other type shows the upgrade toast and closes.
	 * Without a poll the activity closes with RESULT_CANCELED.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		case (73) : {
			try {
				// Check for the current poll.
				if(currentPoll != null) {
					// Proceed with showing the results fragments.
					switch (currentPoll.getPollType()) {
					case (200) : {
						// Unlike onPollLoaded's replace, add leaves any fragment already in the
						// container in place and puts this one on top.
						getFragmentManager().beginTransaction()
						.add(R.id.container, new PollResultsTextFragment()).commit();
						break;
					}
					case (201) : {
						getFragmentManager().beginTransaction()
						.add(R.id.container, new PollResultsPictureFragment()).commit();
						break;
					}
					case (202) : {
						break;
					}
					case (203) : {
						break;
					}
					case (204) :
					case (205) : {
						break;
					}
					case (206) : {
						break;
					}
					default : {
						Toast.makeText(this, getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
						finish();
						break;
					}
					}
				}
				else {
					this.setResult(RESULT_CANCELED);
					finish();
				}
			} catch(Exception ex) {
				// Failures are only printed; the activity stays open with whatever the container
				// already shows.
				ex.printStackTrace();
			}

			break;
		}
		
		}
	}
	
	/**
	 * Only on a fresh start does it choose how to fill the container: a remote load, a type given
	 * by PollTypeKey, or the existing currentPoll when the intent has no extras. After a
	 * recreation the fragment manager restores the earlier fragment.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getActionBar().setIcon(R.color.transparent);
		setContentView(R.layout.activity_results);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		if(savedInstanceState == null) {
			// Get progress bar instance.
			progressBar = (ProgressBar) findViewById(R.id.result_progress);
			progressBar.setVisibility(View.INVISIBLE);
			
			Bundle extras = this.getIntent().getExtras();
			if(extras != null) {									

				// getBoolean returns false for a missing key, so an intent carrying neither flag
				// falls through to the PollTypeKey branch.
				Boolean isNotificationSource = extras.getBoolean("notificationIsSource");
				Boolean pollRequiresRetrieval = extras.getBoolean("PollRequiresRetrieval");
				if(isNotificationSource || pollRequiresRetrieval) {
					try {
						// Need to pull down poll record based on provided identifiers.
						progressBar.setVisibility(View.VISIBLE);
						// messageLoad holds the poll id as text, for example "42" loads poll 42. A
						// missing or non-numeric value makes Long.valueOf throw, and the catch
						// turns that into a toast, a Crashlytics report and finish.
						Long pollId = Long.valueOf(extras.getString("messageLoad"));
						
						pollLoadTask = new GetPollByIdAsyncTask(pollId);
						pollLoadTask.listener = this;
						pollLoadTask.execute();
					} catch(Exception ex) {
						Toast.makeText(this, getString(R.string.error_could_not_get_poll), Toast.LENGTH_LONG).show();
						ex.printStackTrace();
						com.crashlytics.android.Crashlytics.logException(ex);
						com.crashlytics.android.Crashlytics.setString("current_action", "ResultsActivity::onCreate, Poll ID from notification is null");
						finish();
					}
				}
				else {
					// getInt yields 0 for a missing key, and 0 matches no case, so such an intent
					// ends in the default branch with the upgrade toast and finish.
					Integer pollTypeKey = extras.getInt("PollTypeKey");
					if(pollTypeKey == null) {
						finish();
					}
					else {
						// Same type-to-fragment choice as onPollLoaded, but with add, since
						// nothing has been placed in the container yet on a fresh start.
						switch (pollTypeKey) {
						case (206) : {
							getFragmentManager().beginTransaction()
							.add(R.id.container, new PollResultsRatingFragment()).commit();
							break;
						}
						case (201) : {
							getFragmentManager().beginTransaction()
							.add(R.id.container, new PollResultsPictureFragment()).commit();
							break;
						}
						case (202) : {
							getFragmentManager().beginTransaction()
							.add(R.id.container, new PollResultsBinaryFragment()).commit();
							break;
						}
						case (203) : {
							break;
						}
						case (204) :
						case (205) : {
							break;
						}
						case (200) : {
							getFragmentManager().beginTransaction()
							.add(R.id.container, new PollResultsTextFragment()).commit();
							break;
						}
						default : {
							Toast.makeText(this, getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
							finish();
							break;
						}
						}
					}
				}
			}
			else {
				// Here only text (200) and picture (201) get a fragment. Types 202 to 206 leave
				// the container empty, and others close the activity.
				switch (currentPoll.getPollType()) {
				case (206) : {
					break;
				}
				case (200) : {
					getFragmentManager().beginTransaction()
					.add(R.id.container, new PollResultsTextFragment()).commit();
					break;
				}
				case (201) : {
					getFragmentManager().beginTransaction()
					.add(R.id.container, new PollResultsPictureFragment()).commit();
					break;
				}
				case (202) : {
					break;
				}
				case (203) : {
					break;
				}
				case (204) :
				case (205) : {
					break;
				}
				default : {
					Toast.makeText(this, getString(R.string.error_feature_requires_upgrade), Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.results, menu);
		return true;
	}


	/**
	 * Only the notificationIsSource flag starts a reload here; PollRequiresRetrieval and
	 * PollTypeKey are not read. The loaded poll arrives in onPollLoaded, whose replace swaps the
	 * shown fragment.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Log.i("VotrApplication", "ResultActivity newIntent");

		// Get progress bar instance.
		progressBar = (ProgressBar) findViewById(R.id.result_progress);
		progressBar.setVisibility(View.INVISIBLE);

		Bundle extras = intent.getExtras();
		if(extras != null) {									
			Boolean isNotificationSource = extras.getBoolean("notificationIsSource");
			if(isNotificationSource) {
				try {
					// Need to pull down poll record based on provided identifiers.
					progressBar.setVisibility(View.VISIBLE);
					Long pollId = Long.valueOf(extras.getString("messageLoad"));
					
					pollLoadTask = new GetPollByIdAsyncTask(pollId);
					pollLoadTask.listener = this;
					pollLoadTask.execute();
				} catch(Exception ex) {
					Toast.makeText(this, getString(R.string.error_could_not_get_poll), Toast.LENGTH_LONG).show();
					ex.printStackTrace();
					com.crashlytics.android.Crashlytics.logException(ex);
					com.crashlytics.android.Crashlytics.setString("current_action", "ResultsActivity::onCreate, Poll ID from notification is null");
					finish();
				}
			}
		}
	}
	
	/**
	 * Invite opens AddContactsActivity and keeps this screen. Settings and feedback open their
	 * screens and finish this one. Every path still returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemClicked = item.getItemId();
		if(menuItemClicked == R.id.action_invite) {
			Intent intent = new Intent(this, AddContactsActivity.class);
			startActivity(intent);
		}
		if(menuItemClicked == R.id.action_settings) {
			Intent intent = new Intent(this, CombinedSettingsActivity.class);
			startActivity(intent);
			this.finish();
		}
		if(menuItemClicked == R.id.action_feedback) {
			Log.d("ResultsActivity", "Feedback Form will launch here");
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			this.finish();
		}
		// A connected Google client clears the default account, disconnects and reconnects, then
		// returns to MainActivity. Otherwise only account type 222 has its token set to -1 and
		// goes back; other types stay on this screen.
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

	@Override
	public void onResume() {
		super.onResume();
		Log.i("VotrApplication", "Result Activity on resume");
	}
}
