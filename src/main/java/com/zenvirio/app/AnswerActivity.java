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
import com.zenvirio.app.fragments.AnswerBinaryPollFragment;
import com.zenvirio.app.fragments.AnswerPicturePollFragment;
import com.zenvirio.app.fragments.AnswerRatingPollFragment;
import com.zenvirio.app.fragments.AnswerTextPollFragment;
import com.zenvirio.listeners.PollLoadListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.tasks.GetPollByIdAsyncTask;

/**
 * Shows the answer screen for one poll. The poll either comes by ID from a notification, loaded
 * asynchronously, or is named only by a poll type in the intent extras. The loaded poll is kept in
 * a static field shared by all instances.
 */
public class AnswerActivity extends Activity implements PollLoadListener {
	
	/**
	 * Will contain the Poll instance
	 * that was launched in this activity.
	 */
	private static com.zenvirio.recruits.model.Poll currentPoll = null;
	
	/**
	 * Will contain the progress bar
	 * to be displayed while user
	 * is requesting a poll via a
	 * notification.
	 */
	ProgressBar progressBar;
	
	/**
	 * @return the currentPoll
	 */
	public static synchronized com.zenvirio.recruits.model.Poll getCurrentPoll() {
	    // Returns null until a poll has been set. Because the field is static, the value outlives
	    // the activity instance that set it.
	    return currentPoll;
	}

	/**
	 * @param currentPoll the currentPoll to set
	 */
	public static synchronized void setCurrentPoll(com.zenvirio.recruits.model.Poll currentPoll) {
		
		// Null is rejected, so currentPoll can only be null before the first poll is set.
		if (currentPoll == null) {
			throw new IllegalArgumentException("Poll instance cannot be null.");
		}
		
	    AnswerActivity.currentPoll = currentPoll;
	}
	
	/**
	 * Receives the result of the GetPollByIdAsyncTask started in onCreate. A null result closes
	 * the screen with an error message.
	 */
	@Override
	public void onPollLoaded(com.zenvirio.recruits.model.Poll result) {
		try {
			// Progress bar should disappear
			// once the poll is loaded.
			progressBar.setVisibility(View.INVISIBLE);
			
			if (result == null) {
				Toast.makeText(this, getString(com.zenvirio.R.string.error_could_not_get_poll), Toast.LENGTH_LONG).show();
				this.finish();
			} else if (result.getIsDeleted()){
				Toast.makeText(this, getString(com.zenvirio.R.string.error_poll_deleted), Toast.LENGTH_LONG).show();
				// The result code is set and the screen closes on this branch; no fragment is added.
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
			} else {			
				// The poll is stored before any fragment transaction is committed, so
				// getCurrentPoll already holds it when a fragment is added.
				setCurrentPoll(result);
				
				// Retrieve poll type from the loaded poll
				Integer pollType = result.getPollType();
				if (pollType == null) {
					this.finish();
				} else {
					// This poll type to fragment mapping is repeated in onCreate, so keep both
					// switches in step. Types 203 to 205 leave the container empty and the
					// activity open. Any other value shows the upgrade message and closes the
					// screen.
					switch ( pollType ) {
						case 200:
							this.getFragmentManager().beginTransaction().add(R.id.container, new AnswerTextPollFragment()).commit();
							break ;
						case 201:
							this.getFragmentManager().beginTransaction().add(R.id.container, new AnswerPicturePollFragment()).commit();
							break ;
						case 202:
							this.getFragmentManager().beginTransaction().add(R.id.container, new AnswerBinaryPollFragment()).commit();
							break ;
						case 206:
							this.getFragmentManager().beginTransaction().add(R.id.container, new AnswerRatingPollFragment()).commit();
							break ;
						case 203:
						case 204:
						case 205:
							// No answer fragment is shown for these poll types
							break;
						default:
							Toast.makeText(this,
									getString(com.zenvirio.R.string.error_feature_requires_upgrade),
									Toast.LENGTH_SHORT).show();
							this.finish();
							break;
					}	
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.crashlytics.android.Crashlytics.logException(e);
			com.crashlytics.android.Crashlytics.setString("current_action", "AnswerActivity::onCreate, Poll ID from notification is null");
			this.finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setIcon(com.zenvirio.R.color.transparent);
		setContentView(R.layout.activity_view_poll);
		
		// This runs on first creation, and after recreation when no fragment was restored into
		// the container. A restored fragment means the poll is not fetched again.
		if (savedInstanceState == null || this.getFragmentManager().findFragmentById(R.id.container) == null) {
			// Retrieve poll ID from notification
			Bundle bundle = this.getIntent().getExtras();
			// Bundle.getBoolean returns false when the key is absent, which selects the intent
			// poll-type path.
			Boolean notification = bundle.getBoolean("notificationIsSource");
			
			progressBar = (ProgressBar) this.findViewById(com.zenvirio.R.id.answer_progress);
			
			if (notification && notification != null) {
				try {
					// Long.decode also accepts hex and octal forms: "0x1F" gives 31 and "017"
					// gives 15. A missing string throws NullPointerException and a non-numeric one
					// throws NumberFormatException, and both end in the catch below.
					Long qId = Long.decode(bundle.getString("messageLoad"));
					progressBar = (ProgressBar) this.findViewById(com.zenvirio.R.id.answer_progress);
					progressBar.setVisibility(View.VISIBLE);
					GetPollByIdAsyncTask task = new GetPollByIdAsyncTask(qId);
					// The listener must be set before execute so the result is delivered to
					// onPollLoaded.
					task.listener = this;
					task.execute();
				} catch (Exception e) {
					Toast.makeText(this, getString(com.zenvirio.R.string.error_could_not_get_poll), Toast.LENGTH_LONG).show();
					e.printStackTrace();
					com.crashlytics.android.Crashlytics.logException(e);
					com.crashlytics.android.Crashlytics.setString("current_action", "AnswerActivity::onCreate, Poll ID from notification is null");
					progressBar.setVisibility(View.INVISIBLE);
					this.finish();
				}
			} else {
				// Progress bar should disappear
				// when not launched from a notification
				progressBar.setVisibility(View.INVISIBLE);
				// Retrieve poll type from intent
				Integer pollType = bundle.getInt("PollTypeKey");
				if (pollType == null) {
					this.finish();
				} else {
					switch ( pollType ) {
						case 200:
							this.getFragmentManager().beginTransaction().add(R.id.container, new AnswerTextPollFragment()).commit();
							break ;
						case 201:
							this.getFragmentManager().beginTransaction().add(R.id.container, new AnswerPicturePollFragment()).commit();
							break ;
						case 202:
							this.getFragmentManager().beginTransaction().add(R.id.container, new AnswerBinaryPollFragment()).commit();
							break ;
						case 206:
							this.getFragmentManager().beginTransaction().add(R.id.container, new AnswerRatingPollFragment()).commit();
							break ;
						case 203:
						case 204:
						case 205:
							// No answer fragment is shown for these poll types
							break;
						default:
							Toast.makeText(this,
									getString(com.zenvirio.R.string.error_feature_requires_upgrade),
									Toast.LENGTH_SHORT).show();
							this.finish();
							break;
					}	
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_poll, menu);
		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * Each branch still falls through to super.onOptionsItemSelected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_invite) {
			this.startActivity(new Intent(this, AddContactsActivity.class));
		}
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, CombinedSettingsActivity.class);
			this.startActivity(intent);
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		}
		if (id == com.zenvirio.R.id.action_feedback) {
			Log.d("AnswerActivity", "Feedback Form will launch here");
			Intent intent = new Intent(this, FeedbackActivity.class);
			this.startActivity(intent);
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		}
		if (id == com.zenvirio.R.id.action_signout) {
			// Signed in through the Google API client
			if (MainActivity.googleApiClient.isConnected()) {
				com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(MainActivity.googleApiClient);
				
				MainActivity.googleApiClient.disconnect();
				MainActivity.googleApiClient.connect();
				
				// Start the login screen and finish current activity.
				Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
			} else {
				// When the client check is false, only account type 222 is signed out. Any other
				// account type stays on this screen.
				boolean isAccountType = (222 == CurrentUser.getInstance().getAccountType());
				
				if (isAccountType) {
					// Storing -1 as the token is the sign-out step for this account type.
					CurrentUser.getInstance().setSignedInToken(Long.valueOf((long)-1));
					// Start the login screen and finish current activity.
					Intent intent = new Intent(this, MainActivity.class);
					this.startActivity(intent);
					this.finish();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
