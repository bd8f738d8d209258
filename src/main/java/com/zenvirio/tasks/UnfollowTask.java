/*
 * Removes one follow relationship on a background thread while a progress bar takes the follow
 * button's place on screen. onPreExecute finds the ProgressBar with id follow_progress in the
 * button's parent view, shows it and hides the button. deliverResult reverses that swap and then
 * reports to listener. unfollow deletes the relationship with the first id in params and returns
 * that id; when anything fails, it returns null and stores the exception in error.
 */
package com.zenvirio.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.R;
import com.zenvirio.controls.RelationshipImageButton;
import com.zenvirio.relationship.RelationshipEndpoint;
import com.zenvirio.relationship.RelationshipEndpointBuilder;
import com.zenvirio.listeners.ActionListener;

public class UnfollowTask extends AsyncTask<Long,Void,Long>{
	private static String tag = "UnsetFollowRelationship";
	/**
	 * Set on the background thread when unfollow fails, for callers to read after completion;
	 * stays null on success.
	 */
	public Exception error = null;
	public ActionListener listener = null;
	Context context;
	RelationshipImageButton button;
	public UnfollowTask(Context ctx, RelationshipImageButton btn){
		context = ctx;
		button = btn;
	}
	
	protected Long unfollow(Long...params){
		try{
			if(params == null)
				throw new IllegalArgumentException(new StringBuilder(tag).append("::params cannot be null").toString());
			if(params.length == 0)
	            throw new IllegalArgumentException(new StringBuilder(tag).append("::params cannot by zero length.").toString());
			
			// Only the first id is used, and any further params are ignored.
			Long relationshipId = params[0];
			
			RelationshipEndpoint client = HttpsRequestConfigurer.configure(new RelationshipEndpointBuilder(AndroidHttp.newCompatibleTransport(),
					new GsonFactory(), new UnfollowCallback(this))).build();
			
			client.deleteRelationship(relationshipId).execute();
			return relationshipId;
		}catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", new StringBuilder(UnfollowTask.tag).append("::doInBackground").toString());
			error = e;
		}
		return null;
	}
	
	protected void deliverResult(Long result) {
		super.onPostExecute(result);
		if(button != null){
			// The swap happens only when the button has a parent view; a button without one keeps
			// its current visibility.
			View parentView = (View)button.getParent();
			if(parentView != null){
				ProgressBar progressBar = (ProgressBar)parentView.findViewById(R.id.follow_progress);
				if(progressBar != null)
					progressBar.setVisibility(View.INVISIBLE);
				button.setVisibility(View.VISIBLE);
			}
		}
		// Receives the deleted id or null; listener is called without a null check.
		listener.onFollowRelationshipUnset(result);
    }
	
	@Override
	protected Long doInBackground(Long... params) {
		return unfollow(params);
	}
	
	@Override
	protected void onPostExecute(Long result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		if(button != null){
			View parentView = (View)button.getParent();
			if(parentView != null){
				ProgressBar progressBar = (ProgressBar)parentView.findViewById(R.id.follow_progress);
				if(progressBar != null)
					progressBar.setVisibility(View.VISIBLE);
				button.setVisibility(View.INVISIBLE);
			}
		}
		
	}
}
