/*
 * Deactivates the signed-in user's account in the background, using the email held by CurrentUser.
 * It returns nothing and reports no result, so a failure shows only as a printed stack trace.
 */
package com.zenvirio.task;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.model.CurrentUser;

public class UpdateSessionUserTask extends AsyncTask<Void, Void, Void> {
	
	@Override
	protected Void doInBackground(Void... params) {
		return deactivateAccount(params);
	}
	
	protected Void deactivateAccount(Void... params) {
		// Configure asnd build the API or Backend object
		UserProfileSqlRequests request = HttpsRequestConfigurer.configure(
		    		new UserProfileSqlClient(
		            com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
		            new com.google.api.client.json.gson.GsonFactory(), new UpdateSessionUserCallback(this))).build();
			
		try {
			// The email is read when the task runs, not when it is created.
			request.deactivateAccount(CurrentUser.getInstance().getEmail()).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
