/*
 * Deletes one comment on a background thread. doInBackground hands its parameters to
 * deleteComment, which flags the first comment as deleted and sends it through a CommentEndpoint
 * built with HttpsRequestConfigurer and a DeleteCommentCallback initializer. The server's boolean
 * answer becomes the task result, and onPostExecute passes it through deliverResult to the
 * listener in callback. Any failure, including missing input, is logged to Crashlytics and
 * reported as false, so the listener only ever receives true or false.
 */
package com.zenvirio.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.comment.api.CommentEndpointBuilder;
import com.zenvirio.comment.api.Delete;
import com.zenvirio.comment.api.CommentEndpoint;
import com.zenvirio.comment.api.model.BooleanResult;
import com.zenvirio.comment.api.model.Comment;
import com.zenvirio.listeners.DeleteCommentListener;

public class DeleteCommentTask extends AsyncTask<Comment, Void, Boolean>{

	//------------------------------
	//Properties
	//------------------------------
	public DeleteCommentListener callback = null;

	@Override
	protected Boolean doInBackground(Comment... params) 
	
	{
		return deleteComment(params);
	}

	@Override

	protected void onPostExecute(Boolean result) 

	{

		deliverResult(result);

	}
	
	/**
	 * Delivers the results to the listener.
	 */


	protected void deliverResult(Boolean result) 

	{

		super.onPostExecute(result);

		// callback is called without a null check, so it must be assigned before the task
		// completes.
		this.callback.onCommentDeleted(result);

	}
	 
	
	/**
	 * Only comment[0] is used; any further comments passed to execute are ignored.
	 */
	protected Boolean deleteComment(Comment... comment) 
	
	{

		Boolean result = false;

		try 

		{
			if (comment != null)
			{
				if(comment.length != 0)
				{
					Comment commentToDelete = comment[0];

					// The flag is set on the caller's own Comment object before the request, so it
					// stays set even when the call fails.
					commentToDelete.setDeleted(true);

					//--------------------------------
					//Build, configure and execute
					//--------------------------------
					CommentEndpoint commentEndpoint = HttpsRequestConfigurer.configure(new CommentEndpointBuilder(com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(), new com.google.api.client.json.gson.GsonFactory(), new DeleteCommentCallback(this))).build();
					Delete deleteCommentOperation = commentEndpoint.delete(commentToDelete);
					//must be executed off the main GUI thread
					BooleanResult deletionResult = deleteCommentOperation.execute();

					// Any answer other than true leaves the method returning false.
					if(deletionResult.getResult() == true )
					{
						result = true;
						
					}
					else
					{
						result = false;
					}
				}
				else
				{
					// Both argument checks throw inside the try, so the catch below turns them
					// into a logged false result instead of letting them escape the task.
					throw new IllegalArgumentException("DeleteCommentAsyncTask::Comment object cannot be empty.");
				}
			}
			else
			{
				throw new NullPointerException("DeleteCommentAsyncTask::Comment object cannot be null.");
			}
				
		} 
		catch (Exception e) 
		
		{
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "DeleteCommentAsyncTask::doInBackground");
			result = false;
		} 

		return result;

	}
	
	/* ---------------------------------------------- */
	/* AsyncTask - Super Class Overrides                  */
	/* ---------------------------------------------- */

	@Override

	protected void onPreExecute() 

	{

		super.onPreExecute();

	}


	
}
