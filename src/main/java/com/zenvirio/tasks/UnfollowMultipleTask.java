/*
 * Deletes several follow relationships by id on a background thread and returns the ids whose
 * delete call did not throw. unfollowAll reuses one relationship client for every id, so a failed
 * id doesn't stop the rest; for ids {5, 8, 9} where 8 fails, the result is [5, 9]. Null or empty
 * params, or a failure building the client, log to Crashlytics and give null. deliverResult hands
 * the list to listener when one is set.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.relationship.RelationshipEndpoint;
import com.zenvirio.relationship.RelationshipEndpointBuilder;
import com.zenvirio.listeners.FollowIdsListener;

import java.util.ArrayList;
import java.util.List;

public class UnfollowMultipleTask extends AsyncTask<Long,Void,List<Long>> {
	public FollowIdsListener listener;
	
	protected List<Long> unfollowAll(Long...params){
		List<Long> unfollowed = new ArrayList<Long>();
		try{
			if(params == null)
				throw new NullPointerException("UnsetMultipleFollowRelationshipsAsyncTask:Params cannot be null");
			
			if (params.length == 0) 
			  throw new IllegalArgumentException("UnsetMultipleFollowRelationshipsAsyncTask:Params cannot be empty."); 
			  
			
			RelationshipEndpoint client = HttpsRequestConfigurer.configure(new RelationshipEndpointBuilder(AndroidHttp.newCompatibleTransport(),
					new GsonFactory(), new UnfollowMultipleCallback(this))).build();
			
			int errorCount = 0;
			for(int x = 0; x < params.length; x++){
				try{
					client.deleteRelationship(params[x]).execute();					
					// The id is added only after execute returns, so ids whose delete failed are
					// left out.
					unfollowed.add(params[x]);
				}catch(Exception e){
					errorCount++;
				}
			}
			
			return unfollowed;
		}catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "UnsetMultipleFollowRelationshipsAsyncTask::doInBackground");
		}
		return null;
	}
	
	protected void deliverResult(List<Long> result) {
		super.onPostExecute(result);
		if(listener != null){
			listener.onUnfollowsSaved(result);
		}		
    }
	
	@Override
	protected List<Long> doInBackground(Long... params) {
		return unfollowAll(params);
	}
	
	@Override
	protected void onPostExecute(List<Long> result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

}
