/*
 * Shows one poll in AnnouncementFragment, keeping it in a static field behind synchronized
 * accessors so it outlives any one instance of the screen. onCreate either uses a poll already set
 * through setPoll, or, when the launch extras flag a notification, loads it by id with
 * GetPollByIdAsyncTask, which reports to onPollLoaded. A missing, deleted or failed poll closes
 * the screen with RESULT_CANCELED; otherwise the fragment is added to the container.
 */
package com.zenvirio.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.fragments.AnnouncementFragment;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.listeners.PollLoadListener;
import com.zenvirio.tasks.GetPollByIdAsyncTask;

public class AnnouncementActivity extends Activity
								  implements PollLoadListener {

	//region Properties

	private static Poll poll = null;

	/**
	 * Assigned only in onCreate's setup branch, which onPollLoaded relies on when its finally
	 * hides the bar.
	 */
	private ProgressBar progressBar = null;

	private GetPollByIdAsyncTask pollTask = null;

	//endregion

	//region Getters/Setters

	public synchronized static Poll getPoll() {

		return poll;
	}

	public synchronized static void setPoll(Poll poll) {

		AnnouncementActivity.poll = poll;
	}

	//endregion

	//region Poll Loading

	@Override
	public void onPollLoaded(Poll loadedPoll) {

		try {

			if (loadedPoll == null) {

				// A missing poll is thrown so the catch handles it like any other failure: logged,
				// RESULT_CANCELED, finish.
				throw new NullPointerException("AnnouncementActivity::Returned poll is null");

			} else {

				if (loadedPoll.getIsDeleted()) {

					// A deleted poll shows a toast and closes the screen without adding the
					// fragment.
					Toast.makeText(AnnouncementActivity.this, getString(R.string.error_poll_deleted), Toast.LENGTH_LONG).show();

					setResult(RESULT_CANCELED);

					finish();

				} else {

					setPoll(loadedPoll);

					getFragmentManager().beginTransaction().add(R.id.container,
							new AnnouncementFragment()).commit();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "AnnouncementActivity::onPollRetrieved");

			setResult(RESULT_CANCELED);

			finish();

		} finally {

			// Runs on every outcome, hiding the bar shown while the task was loading.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	//endregion

	//region Activity Overrides
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getActionBar().setIcon(R.color.transparent);

		setContentView(R.layout.activity_announcement);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// All setup runs on first creation, or when a recreated screen has no restored fragment yet.
		if (savedInstanceState == null || getFragmentManager().findFragmentById(R.id.container) == null) {

			progressBar = (ProgressBar)findViewById(R.id.announcement_progress);

			progressBar.setVisibility(View.INVISIBLE);

			Bundle extras = getIntent().getExtras();

			if (extras != null) {

				// Check if coming from a notification:

				Boolean gcmLaunched = extras.getBoolean("notificationIsSource");

				// Bundle.getBoolean returns false for a missing key, so only an explicit true flag
				// loads by id; any other extras finish with RESULT_CANCELED.
				if (gcmLaunched && gcmLaunched != null) {

					try {

						progressBar.setVisibility(View.VISIBLE);

						// Long.valueOf throws NumberFormatException for a missing or non-numeric
						// id, which lands in the catch below.
						Long pollId = Long.valueOf(extras.getString("messageLoad"));

						pollTask = new GetPollByIdAsyncTask(pollId);

						pollTask.listener = AnnouncementActivity.this;

						pollTask.execute();

					} catch (Exception e) {

						Toast.makeText(AnnouncementActivity.this, 
								getString(R.string.error_could_not_get_poll), 
								Toast.LENGTH_LONG).show();

						e.printStackTrace();

						Crashlytics.logException(e);
						Crashlytics.setString("current_action", "AnnouncementActivity::onCreate, Poll ID from notification is null");

						setResult(RESULT_CANCELED);

						finish();
					}

				} else {

					setResult(RESULT_CANCELED);

					finish();
				}

			} else {

				// Without extras the static poll must already be set; because it is static it can
				// still hold a poll from an earlier screen.
				if (poll == null) {

					Toast.makeText(AnnouncementActivity.this, 
								   getString(R.string.error_could_not_get_poll), 
								   Toast.LENGTH_LONG).show();

					setResult(RESULT_CANCELED);

					finish();

				} else {

					getFragmentManager().beginTransaction().add(R.id.container,
							new AnnouncementFragment()).commit();
				}
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.announcement, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The settings item is consumed without doing anything.
		if (item.getItemId() == R.id.action_settings) {

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	//endregion
}
