package com.zenvirio.task;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.model.CurrentUser;

public class UpdateSessionUserTask extends AsyncTask<Void, Void, Void> {
	
	@Override
	protected Void doInBackground(Void... params) {
		return updateUser(params);
	}
	
	protected Void updateUser(Void... params) {
		// Configure asnd build the API or Backend object
		UserProfileSqlRequests request = HttpsRequestConfigurer.configure(
		    		new UserProfileSqlClient(
		            com.google.a.a.b.a.a.a_2.a(),
		            new com.google.a.a.e.a.a_2(), new UpdateSessionUserCallback(this))).getRequests();
			
		try {
			request.deactivateAccount(CurrentUser.getInstance().getEmail()).e();
		} catch (Exception e) {
		}
		
		return null;
	}
}
