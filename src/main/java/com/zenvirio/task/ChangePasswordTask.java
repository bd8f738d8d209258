/*
 * Changes a user's password in the background. It looks up the profile by email and compares the
 * stored password with the one given. On a match it sends the update and marks the current session
 * as signed out. The result is an Integer code that onPostExecute hands to the listener through
 * deliverResult.
 */
package com.zenvirio.task;

import android.os.AsyncTask;

import com.zenvirio.HttpsRequestConfigurer;
import com.zenvirio.api.net.UserProfileSqlClient;
import com.zenvirio.api.net.UserProfileSqlRequests;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.listeners.PasswordChangeListener;
import com.zenvirio.model.CurrentUser;

public class ChangePasswordTask extends AsyncTask<String, Void, Integer> {

    /**
     * Set by the caller before execute; if it is left null, the code is computed but not
     * delivered.
     */
    public PasswordChangeListener listener = null;
    
    protected Integer changePassword(String... params) {
        String currentPassword;
        String newPassword;
        String email;
        
        //0 = success
        //100 = incorrect existing password
        //200 = could not get account information
        //300 = an error occurred while making the requests
        Integer response = 0;
        
        // Expects email, current password and new password, in that order.
        if(params != null && params.length != 0) {
            email = params[0];
            currentPassword = params[1];
            newPassword = params[2];
        } else {
            // Missing params give null instead of a code, and the listener receives that null.
            return null;
        }        
        
        // A new client is built on each run, with ChangePasswordCallback as its request
        // initializer.
        UserProfileSqlRequests request = HttpsRequestConfigurer.configure(
                new UserProfileSqlClient(
                com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport(),
                new com.google.api.client.json.gson.GsonFactory(), new ChangePasswordCallback(this))).build();
        

            try {
                ProfilePage profilePage = request.getUserProfileByEmail().setUserEmail(email).execute();

                if(profilePage != null && profilePage.getItems() != null) {
                    // Only the first profile returned for the email is checked.
                    UserProfile currentProfile = profilePage.getItems().get(0);

                    if(currentProfile != null) {
                        // A null stored password counts as a mismatch and gives code 100.
                        if(currentProfile.getPassword() != null && currentProfile.getPassword().equals(currentPassword)) {
                            // Runs only after the check passes; if it throws, the catch sets code
                            // 300 and the sign-out below is skipped.
                            currentProfile = request.updatePassword(email, newPassword).execute();
                            response = 0;
                            //flag the current user as signed out
                            CurrentUser.getInstance().setSignedInToken(-1L);
                        } else {
                            response = 100;
                        }
                    }
                } else {
                    // Reached when the page or its items list is null.
                    response = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the lookup or the update ends here.
                response = 300;
            }
        
        return response;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        return changePassword(params);
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }
    
    /**
     * Called from onPostExecute on the main thread; the listener is called only when it is set.
     */
    protected void deliverResult(Integer response){
        super.onPostExecute(response);
        
        if(listener !=null)
            listener.onPasswordChanged(response);
    }
}
