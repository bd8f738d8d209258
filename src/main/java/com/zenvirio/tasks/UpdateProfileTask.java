/*
 * Applies one kind of change to a user's profile on a background thread and returns the profile
 * the server sends back. updateProfile fetches the profile by email and always stamps lastOnline.
 * It then switches on the numeric update code in params[0], changes one field and writes the
 * profile back. Code 777 is the only one that builds a fresh profile object carrying a new image
 * and calls a separate picture endpoint. deliverResult passes the result (null on failure or an
 * unmatched code) to both listeners when they are set.
 */
package com.zenvirio.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.listeners.ProfileCallback;
import com.zenvirio.listeners.ProfileListener;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.api.response.UserProfile;

import java.util.Date;

public class UpdateProfileTask extends AsyncTask<Object,Void,UserProfile> {
	public static String tag = "UpdateUserProfile";
	public ProfileListener listener;
	public ProfileCallback secondListener;
	
	/**
	 * Expects {Integer updateType, String userEmail, optional value}; the third element's type
	 * depends on the code: Integer for 222, 333 and 555, Boolean for 666, Bitmap for 777, String
	 * for 888.
	 */
	protected UserProfile updateProfile(Object...params){
		try{
			if(params == null)
				throw new IllegalArgumentException(new StringBuilder(tag).append("::Params cannot be null.").toString());
			
			Integer updateType = (Integer)params[0];
			String userEmail = (String)params[1];
			
			UserProfileSqlRequests userRequests = HttpsRequestConfigurer.configure(new UserProfileSqlClient(
					AndroidHttp.newCompatibleTransport(),
					new GsonFactory(), new ProfileUpdateCallback(this))).build();
			
			ProfilePage profileList = userRequests.getUserProfileByEmail().setUserEmail(userEmail).execute();
			if(profileList.getItems() != null){
				// Only the first profile returned for the email is updated.
				UserProfile profile = profileList.getItems().get(0);
				if(profile != null){
					profile.setLastOnline(Long.valueOf(new Date().getTime()));//always update date user last active
					switch(updateType){
						case 111://update profile for new submission
							// Increment, so a profile with 4 submissions is saved with 5.
							profile.setTotalSubmissions(Integer.valueOf(profile.getTotalSubmissions().intValue() + 1));
							return userRequests.updateUserProfile(profile).execute();
						case 222://set follower count
							profile.setTotalFollowers((Integer)params[2]);
							return userRequests.updateUserProfile(profile).execute();
						case 333://set following count
							profile.setTotalFollowing((Integer)params[2]);
							return userRequests.updateUserProfile(profile).execute();
						case 444://update last active
							// lastOnline was already stamped above, so this case only saves the
							// profile.
							profile.setLastOnline(Long.valueOf(new Date().getTime()));
							return userRequests.updateUserProfile(profile).execute();
						case 555://update profile for new vote
							//if the count was sent
							if(params.length == 3){
								profile.setTotalVotes((Integer)params[2]);
							}else
								profile.setTotalVotes(Integer.valueOf(profile.getTotalVotes().intValue() + 1));
							return userRequests.updateUserProfile(profile).execute();
						case 666://increment follower count if user is following them, else decrement it
							// params[2] true raises the count by one, for example 3 to 4; false
							// lowers it, for example 3 to 2.
							int oldFollowerCount = profile.getTotalFollowers();
							if((Boolean)params[2])
								profile.setTotalFollowers(oldFollowerCount + 1 );
							else{
								// A count already at 0 is not lowered: the method returns null and
								// nothing is saved.
								if(oldFollowerCount == 0)
									return null;
								else
									profile.setTotalFollowers(oldFollowerCount - 1 );
							}
							return userRequests.updateUserProfile(profile).execute();
						case 777:
							//update profile image
							
							Bitmap tempBitmap = (Bitmap)params[2];
							if(tempBitmap != null){
								// Fields are copied one by one from the fetched profile, including
								// the freshly stamped lastOnline; the key goes to the picture
								// endpoint as a separate argument.
								UserProfile tempProfile = new UserProfile();
								tempProfile.setActive(profile.getActive());
								tempProfile.setDescription(profile.getDescription());
								tempProfile.setEmail(profile.getEmail());
								tempProfile.setJoinedTimestamp(profile.getJoinedTimestamp());
								tempProfile.setLastOnline(profile.getLastOnline());
								tempProfile.setLocation(profile.getLocation());
								tempProfile.setProfileImage(CommonUtils.convertBitmapToByteArray(tempBitmap));
								tempProfile.setSecurityLevel(profile.getSecurityLevel());
								tempProfile.setTotalFollowers(profile.getTotalFollowers());
								tempProfile.setTotalFollowing(profile.getTotalFollowing());
								tempProfile.setTotalSubmissions(profile.getTotalSubmissions());
								tempProfile.setTotalVotes(profile.getTotalVotes());
								tempProfile.setUserName(profile.getUserName());
								tempProfile.setFirstName(profile.getFirstName());
								tempProfile.setLastName(profile.getLastName());
								tempProfile.setVerified(profile.getVerified());
								tempProfile.setSubscribed(profile.getSubscribed());
								tempProfile.setAccountType(profile.getAccountType());
								tempProfile.setPassword(profile.getPassword());
								
								return userRequests.updateUserProfilePicture(profile.getKey(), tempProfile).execute();
							}
							// A null bitmap breaks out of the switch, so the method returns null
							// and no request is sent.
							break;
						case 888://update description
							String description = (String)params[2];
							profile.setDescription(description);
							return userRequests.updateUserProfile(profile).execute();
						case 999://increment total follow
							profile.setTotalFollowing(Integer.valueOf(profile.getTotalFollowing().intValue() + 1));
							return userRequests.updateUserProfile(profile).execute();
						case 1000://decrement total follow
							int oldCount = profile.getTotalFollowing();
							
							// Counts of 0 or 1 both end at 0, so the total never goes below zero;
							// 5 becomes 4.
							if(oldCount <= 1){
								profile.setTotalFollowing(0);
							}else
								profile.setTotalFollowing(oldCount - 1);
							
							return userRequests.updateUserProfile(profile).execute();
					}
				}
			}
		}catch(Exception e){
			// Any failure, such as a bad cast or a null stored count, ends here, and the method
			// returns null.
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", new StringBuilder(tag).append("::doInBackground").toString());
		}
		return null;
	}
	
	/**
	 * Both listeners receive the same result, and either one may be null.
	 */
	protected void deliverResult(UserProfile result) {
		super.onPostExecute(result);
		if(listener != null)
			listener.onUserProfileUpdated(result);
		if(secondListener != null)
			secondListener.onUserProfileLoaded(result);
    }
	
	@Override
	protected UserProfile doInBackground(Object... params) {
		return updateProfile(params);
	}
	
	@Override
	protected void onPostExecute(UserProfile result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

}
