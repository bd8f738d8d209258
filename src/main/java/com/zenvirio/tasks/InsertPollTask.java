/*
 * Submits a Poll to the poll data service while a progress dialog covers the screen and the submit
 * button is disabled, then restores the UI and hands the returned Poll to the listener. The
 * constructor prepares the dialog and finds the button inside rootView. onPreExecute shows the
 * dialog and disables the button, insertPoll makes the network call off the UI thread, and
 * deliverResult undoes the UI changes before calling the listener. A null result means either no
 * poll was passed or the call failed; on failure, error holds the exception.
 */
package com.zenvirio.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.polldata.endpoint.PollDataClientBuilder;
import com.zenvirio.polldata.endpoint.PollDataClient;
import com.zenvirio.recruits.model.Poll;
import com.zenvirio.listeners.PollSubmitListener;

import java.io.IOException;

public class InsertPollTask extends AsyncTask<Poll, Void, Poll> {
	Context context;
	private ProgressDialog progressDialog;
	Poll poll;
	View rootView;
	private boolean inProgress = false;
	private ImageButton submitButton;
	
	/**
	 * Set only when insertPoll catches an exception, so a null result while error is still null
	 * means no poll was passed.
	 */
	public Exception error = null;
	
	public PollSubmitListener listener = null;
	
	/**
	 * Rejects null arguments up front because both the dialog and the button lookup need them;
	 * rootView must contain a view with id submit_poll_button.
	 */
	public InsertPollTask(Context context, View rootView) throws IllegalArgumentException {
		if (context == null || rootView == null) {
			throw new IllegalArgumentException
				("InsertPollAsyncTask Context or RootView cannot be null.");
		}
			
		this.context = context;
		this.rootView = rootView;
		
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setIndeterminate(true);
		// The dialog cannot be cancelled, so the user cannot dismiss it; only deliverResult closes
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(this.context.getText(R.string.inserting_progress));
		
		submitButton = (ImageButton) rootView.findViewById(R.id.submit_poll_button);
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
		// Disable the submit button
		submitButton.setEnabled(false);
	}

	@Override
	protected Poll doInBackground(Poll... params) {		
		return insertPoll(params);
	}
	
	protected Poll insertPoll(Poll... params) {
		Poll retVal = null;
		
		try {
			// Only params[0] is sent; any extra entries are ignored.
			if (params != null && params.length != 0) {
				poll = params[0];
				PollDataClientBuilder polls =
						new PollDataClientBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
								new com.google.api.client.json.gson.GsonFactory(), new PollCallback(this));
				polls = (PollDataClientBuilder)HttpsRequestConfigurer.configure(polls);
				PollDataClient api = polls.build();
				retVal = (Poll) api.createPollData((Poll) poll).execute();
			} else {
				Log.d("Error", "Poll that is passed in to InsertPollAsyncTask is null");
				retVal = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "InsertPollAsyncTask::doInBackground");
			error = e;
			retVal = null;
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "InsertPollAsyncTask::doInBackground");
			error = e;
			retVal = null;
		}
		
		return retVal;
	
	}
	
	@Override
    protected void onPostExecute(Poll result) {
		deliverResult(result);
    }
	
	protected void deliverResult(Poll result) {
		super.onPostExecute(result);
		// Runs on the UI thread after insertPoll, on success and failure alike, so the dialog and
		// the button are restored either way.
		progressDialog.dismiss();
		// Re-enable the submit button
		submitButton.setEnabled(true);
		
		listener.onPollSubmitted(result);
		
	}
}
