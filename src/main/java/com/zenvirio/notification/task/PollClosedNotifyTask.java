/*
 * Asks the server to send a poll-closed notification by POSTing a poll key as the form field
 * "poll_key" to the servlet URL. Each run uses a new Apache HttpClient and shuts it down
 * afterwards. The Boolean result is true only for an HTTP 200 response, and it goes through
 * onPostExecute and deliverResult to the optional listener.
 */
package com.zenvirio.notification.task;

import android.os.AsyncTask;

import com.zenvirio.listener.PollClosedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import com.crashlytics.android.Crashlytics;

/**
 * Posts a poll's key to the PollCloseNotificationServlet so the poll-closed notification gets sent.
 */
public class PollClosedNotifyTask extends AsyncTask<String, Object, Boolean> {

	// URL of the PollCloseNotificationServlet
	private String servletUrl = com.zenvirio.HttpsRequestConfigurer.serverUrl("https://api-server.example/PollCloseNotificationServlet");

	/**
	 * listens for success/failure
	 */
	public PollClosedListener listener = null;


	/**
	 * Only pollKeys[0] is used. A null array returns null instead of false. An empty array throws
	 * before the try block, so the exception escapes the task.
	 */
	protected Boolean sendInBackground(String... pollKeys)
	{
		Boolean results = null;
		if (pollKeys != null) {
			String poll_key = pollKeys[0];
			HttpClient client = new DefaultHttpClient();  
			HttpPost post = new HttpPost(servletUrl);  
			// From here on the result stays false unless the status check below succeeds.
			results = false;
			try {  
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
				nameValuePairs.add(new BasicNameValuePair("poll_key", poll_key));  
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
				  
				HttpResponse response = client.execute(post);  
				StatusLine statusLine = response.getStatusLine();
				// Any other status, such as 201 or 500, leaves the result false.
				if(statusLine.getStatusCode() == HttpStatus.SC_OK){  
					results = true;
				} 
			} catch (ClientProtocolException e) {
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "SendPollClosedNotificationAsyncTask::doInBackground:ClientProtocolException");
				e.printStackTrace();  
				results = false;	
			} catch (IOException e) {  
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "SendPollClosedNotificationAsyncTask::doInBackground:IOException");
				e.printStackTrace();  
				results = false;
			} catch (Exception e) {
				e.printStackTrace();  
				Crashlytics.logException(e);
				Crashlytics.setString("current_action", "SendPollClosedNotificationAsyncTask::doInBackground:General Exception");
				results = false;
			} finally {
				// Runs on every path, including exceptions, and releases the connections of this
				// per-call client.
				client.getConnectionManager().shutdown();
			}
		}
		return results;
	}
	
	/**
	 * passes the results of sendInBackground() to the connected listener.
	 * @param results
	 */
	protected void deliverResult(Boolean results)
	{
		super.onPostExecute(results);
		// The listener is optional here. The result may be null, as explained above.
		if (listener != null) {
			listener.onPollClosedNotificationSent(results);
		}
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		return sendInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		deliverResult(result);
	} 
}
