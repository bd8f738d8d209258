/*
 * Runs the app's sign-in screen, with two routes into the poll list: a Google+ account through a
 * GoogleApiClient, or an email and password checked against a profile fetched by a background
 * task. onCreate builds the views and the client, onStart connects it, and either onConnected or
 * onUserProfileRetrieved fills the shared CurrentUser, registers the device for push messages when
 * no usable registration id is stored, and then shows the introduction or opens PollListActivity.
 * onResume reads the launching intent (notification extras, a shared-link URI, a Facebook app link
 * or a Google+ deep link) into fields that are forwarded as extras when PollListActivity starts.
 */
package com.zenvirio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.AppLinks;

import com.crashlytics.android.Crashlytics;
import com.facebook.AppEventsLogger;
import com.facebook.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.zenvirio.R;
import com.zenvirio.VotrApplication;
import com.zenvirio.api.response.ProfilePage;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.listeners.AccountLookupListener;
import com.zenvirio.listeners.PasswordReminderListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.tasks.InsertFeedbackTask;
import com.zenvirio.tasks.LookupTask;
import com.zenvirio.tasks.UserProfileTask;

/**
 * Acts as its own listener for button clicks, Google API connection events, the profile lookup
 * result and the password reminder result, so every async result arrives back on these methods.
 */
public class MainActivity extends Activity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AccountLookupListener, PasswordReminderListener{
	
	/**
	 * Last failed connection result from onConnectionFailed, kept so that a later Google sign-in
	 * button press can start its resolution; it stays null until a connection has failed.
	 */
	private ConnectionResult connectionResult;
	
	/**
	 * Set when the user has asked for Google sign-in, so a connection failure goes straight to its
	 * resolution instead of only showing the sign-in views.
	 */
	private boolean resolvingError;
	/**
	 * True while a resolution activity started with request code 0 is showing; onConnectionFailed
	 * does nothing while it is set, and onActivityResult clears it.
	 */
	private boolean isResolving;
	private boolean showIntro = true;
	private View whiteBackground = null;
	private TextView appVersionText = null;
	private TextView appVersionName = null;
	private TextView signInTitle = null;
	private TextView signInDesc = null;
	private SignInButton signInButton = null;
	private LinearLayout signInLayout = null;
	private TextView votrSigninDesc = null;
	private EditText emailField = null;
	private EditText passwordField = null;
	private Button votrSignInButton = null;
	private Button createAccountButton = null;
	private Button forgotPasswordButton = null;
	private ProgressDialog progressDialog = null;
	
	/**
	 * Guards signIn against starting a second lookup while one is running; it is cleared in the
	 * finally block of onUserProfileRetrieved or when starting the task throws.
	 */
	private boolean isSigningIn = false;
	private UserProfileTask signInTask = null;
	
	/**
	 * Same guard for password reminders, cleared in onPasswordReminderSent.
	 */
	private boolean isSendingReminder = false;
	private LookupTask reminderTask = null;
	
	/**
	 * Static so other code can reach the connected client; each onCreate that passes the Play
	 * services check replaces it with a new instance.
	 */
	public static GoogleApiClient googleApiClient;
	GoogleCloudMessaging gcmInstance;
	String registrationId;
	
	/**
	 * Poll launch state parsed from the launching intent in onResume; the launchFrom flags pick
	 * which poll id is forwarded, checked in the order link, Facebook, Google+.
	 */
	private Long launchPollId = null;
	private boolean isMyPoll = false;
	private boolean launchFromLink = false;
	private boolean launchFromFacebook = false;
	private Long facebookPollId = null;
	private boolean launchFromGplus = false;
	private Long gplusPollId = null;
	
	/**
	 * Notification extras copied in onResume and passed on unchanged to PollListActivity when no
	 * link flag is set.
	 */
	private boolean fromNotification = false;
	private String notificationMessage = null;
	private String notificationType = null;
	private int notificationId = -1;
	private boolean multiplePolls = false;
	
	private boolean isLoginPending = false;
	
	private String username = "";
	private String userEmail = "";
	private String userPassword = "";
	private String firstName = "";
	private String lastName = "";
	
	/**
	 * Email and password typed into the form, or copied from CurrentUser for an automatic sign-in;
	 * only the email goes to the lookup task, and the password is compared with the fetched
	 * profile afterwards.
	 */
	private String emailInput = "";
	private String passwordInput = "";
	
	InsertFeedbackTask apiTask;
	
	/**
	 * Returns the stored push registration id, or an empty string when none is stored, when the
	 * stored value is the "NotSet" default, or when it was saved under a different app version
	 * code.
	 */
	private String getRegistrationId(Context context) {
		String registration = "";
		SharedPreferences preferences = getSharedPreferences("VOTR_SHARED_PREFS", 0);
		registration = preferences.getString("RegistrationId", "NotSet");
		if (registration.isEmpty() || registration.equals("NotSet")) {
			Log.i("MainActivity", "Registration not found.");
			return "";
		}
		
		// An id saved on another build is treated as missing, for example stored version 5 with
		// current version 6 returns "" and the caller registers again.
		int registeredVersion = preferences.getInt("RegisteredVersion", -1);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	    	Log.i("MainActivity", "App version changed.");
	    	return "";
	    }
	    
	    return registration;
	}
	
	/**
	 * Starts a LookupTask for the given email and shows a progress dialog that can't be cancelled;
	 * calls made while a reminder is already running are ignored.
	 */
	private void sendPasswordReminder(String email){
		try {
			if(!isSendingReminder){
				isSendingReminder = true;
				reminderTask = new LookupTask();
				String[] params = new String[1];
				params[0] = email;
				reminderTask._listener = MainActivity.this;
				reminderTask.execute(params);
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setMessage(getString(R.string.sending_password_reminder));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}				
		} catch (Exception e) {
			e.printStackTrace();
			isSendingReminder = false;
		}
	}
	
	/**
	 * Reads the installed versionCode; a missing package is logged to Crashlytics and then
	 * rethrown as a RuntimeException, so callers get no fallback value.
	 */
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	    	Crashlytics.logException(e);
	    	Crashlytics.setString("current_action", "MainActivity::getAppVersion");
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Gives the sign-in texts, buttons and fields the provider's typeface; it must run after the
	 * views are looked up in onCreate, and any failure is only printed.
	 */
	private void setTypefaces(){
		try {
			TypefaceProvider provider = new TypefaceProvider(MainActivity.this);
			signInTitle.setTypeface(provider.getTypeface());
			signInDesc.setTypeface(provider.getTypeface());
			votrSignInButton.setTypeface(provider.getTypeface());
			votrSigninDesc.setTypeface(provider.getTypeface());
			createAccountButton.setTypeface(provider.getTypeface());
			forgotPasswordButton.setTypeface(provider.getTypeface());
			emailField.setTypeface(provider.getTypeface());
			passwordField.setTypeface(provider.getTypeface());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the registration id together with the current version code, which getRegistrationId
	 * compares to decide whether the id is still valid.
	 */
	void storeRegistrationId(String registrationId) {
	    final SharedPreferences prefs = getSharedPreferences("VOTR_SHARED_PREFS", 0);
	    int appVersion = getAppVersion(MainActivity.this);
	    Log.i("MainActivity", "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("RegistrationId", registrationId);
	    editor.putInt("RegisteredVersion", appVersion);
	    editor.commit();
	}
	
	/**
	 * Does nothing when the stored result has no resolution; otherwise it starts the resolution
	 * activity with request code 0, and if the intent can't be sent it clears the flag and tries
	 * connecting again.
	 */
	private void resolveConnectionError(){
		if(connectionResult.hasResolution()){
			try {
				isResolving = true;
				connectionResult.startResolutionForResult(MainActivity.this, 0);
			} catch (IntentSender.SendIntentException e) {
				isResolving = false;
				googleApiClient.connect();
			}
		}
	}
	
	/**
	 * Clears link and Facebook launch data when the activity pauses, so a stale poll id isn't
	 * forwarded after the next resume.
	 */
	private void resetIntentData(){
		try {
			launchPollId = null;
			isMyPoll = false;
			launchFromLink = false;
			launchFromFacebook = false;
			facebookPollId = null;
		} catch (Exception e) {
			Crashlytics.logException(e);
	    	Crashlytics.setString("current_action", "MainActivity::resetIntentData");
		}
	}
	
	/**
	 * Returns true only when Google Play services are available; a recoverable error shows the
	 * platform dialog with request code 9000, while any other error shows a toast and finishes the
	 * activity.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode,
	                    this, 9000).show();
	        } else {
	        	Toast.makeText(this, R.string.error_google_service_unavailable, Toast.LENGTH_LONG).show();
	        	finish();
	        }
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Starts a UserProfileTask for emailInput with this activity as its listener and shows a
	 * progress dialog that can't be cancelled; the result comes back in onUserProfileRetrieved.
	 */
	private void signIn(){
		try {
			if(!isSigningIn){
				isSigningIn = true;
				signInTask = new UserProfileTask();
				String[] params = new String[1];
				params[0] = emailInput;
				signInTask.listener = MainActivity.this;
				signInTask.execute(params);
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.signing_in));
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSigningIn = false;
		}
	}
	
	/**
	 * Runs RegistrationTask with three null parameters.
	 */
	private void registerDevice(){
		RegistrationTask task = new RegistrationTask(MainActivity.this);
		String[] data = new String[3];
		data[0] = null;
		data[1] = null;
		data[2] = null;
		task.execute(data); 
	}
	
	/**
	 * The intro shows only while the stored "SettingsShowIntro" preference (true by default) and
	 * the showIntro field are both true.
	 */
	private boolean shouldShowIntro(){
		SharedPreferences preferences = getSharedPreferences("VOTR_SHARED_PREFS", 0);
		if(preferences == null){
			return true;
		}
		else{
			return preferences.getBoolean("SettingsShowIntro", true) && showIntro;
		}
	}
	
	private void onInitialized(){
	}
	
	@Override
	public void onConnectionSuspended(int arg0) {
		googleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle arg0) {
		// A successful connection ends any pending sign-in request from the button.
		resolvingError = false;
		boolean startup = false;
		try {
			// With no current person, startup stays false and nothing is launched.
			if(Plus.PeopleApi.getCurrentPerson(googleApiClient) != null){
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
				username = currentPerson.getDisplayName();
				Person.Name personName = currentPerson.getName();
				firstName = personName.getGivenName();
				// Local variable that shadows the field; a missing family name becomes "" before
				// it is copied to the field and to CurrentUser.
				String lastName = null;
				if(personName.hasFamilyName()){
					lastName = personName.getFamilyName();
				}
				else{
					lastName = "";
				}
				this.lastName = lastName;
				Person.Image personGooglePlus = currentPerson.getImage();
				userEmail = Plus.AccountApi.getAccountName(googleApiClient);						
				Toast.makeText(this, "Signed in as " + userEmail, Toast.LENGTH_SHORT).show();
				// Fills the shared CurrentUser from the Google profile; the email path in
				// signInWithAccount writes the same fields with account type 222 instead.
				CurrentUser.getInstance().setAccountType(111);
				CurrentUser.getInstance().setEmail(userEmail);
				CurrentUser.getInstance().setDisplayName(username);
				CurrentUser.getInstance().setGooglePerson(personGooglePlus);
				CurrentUser.getInstance().setFirstName(firstName);
				CurrentUser.getInstance().setLastName(lastName);
				
				// Registration is attempted only when Play services are present and no id stored
				// for this version code exists.
				if (checkPlayServices()) {
				    gcmInstance = GoogleCloudMessaging.getInstance(this);
				    registrationId = getRegistrationId(this);
				    if (registrationId.isEmpty()) {
				        registerDevice();
				    }
				} else {
				    Log.i("MainActivity", "No valid Google Play Services APK found.");
				}
				
				// The intro is started for result with request code 1, and onActivityResult then
				// opens the poll list, so this method launches it only when no intro is shown.
				if(shouldShowIntro()){
					Intent intro = new Intent(MainActivity.this, IntroductionActivity.class);
					startActivityForResult(intro, 1);
				}
				else{
					startup = true;
				}
			} else {
				startup = false;
			}
			
			// Passes the user's names and email on, plus at most one launch source, the first true
			// one of link, Facebook, Google+ and notification, then finishes so that back doesn't
			// return to sign-in.
			if(startup){
				Intent listIntent = new Intent(this, PollListActivity.class);
				listIntent.putExtra("UserEmailKey", userEmail);
				listIntent.putExtra("UserUsernameKey", username);
				listIntent.putExtra("UserFirstNameKey", firstName);
				listIntent.putExtra("UserLastNameKey", lastName);
				if(launchFromLink){
					listIntent.putExtra("IntentLaunchPollKey", launchPollId);
					listIntent.putExtra("IsMyPollKey", isMyPoll);
					listIntent.putExtra("notificationIsSource", false);
				}
				else if(launchFromFacebook){
					listIntent.putExtra("IntentLaunchPollKey", facebookPollId);
					listIntent.putExtra("IsMyPollKey", isMyPoll);
					listIntent.putExtra("notificationIsSource", false);
				}
				else if(launchFromGplus){
					listIntent.putExtra("IntentLaunchPollKey", gplusPollId);
					listIntent.putExtra("IsMyPollKey", isMyPoll);
					listIntent.putExtra("notificationIsSource", false);
				}
				else if(fromNotification){
					listIntent.putExtra("notificationIsSource", true);
					listIntent.putExtra("messageLoad", notificationMessage);
					listIntent.putExtra("notificationType", notificationType);
					listIntent.putExtra("NotificationId", notificationId);
					listIntent.putExtra("IsMultiplePolls", multiplePolls);
				}
				startActivity(listIntent);
				finish();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
	    	Crashlytics.setString("current_action", "MainActivity::onConnected");
		}
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		try {
			if(!isResolving){
				signInButton.setVisibility(View.VISIBLE);
				signInTitle.setVisibility(View.VISIBLE);
				signInDesc.setVisibility(View.VISIBLE);
				if(AppConstants.showVotrSignIn){
					whiteBackground.setVisibility(View.VISIBLE);
					signInLayout.setVisibility(View.VISIBLE);
				}
				else{
					signInLayout.setVisibility(View.GONE);
				}
				// Kept for resolveConnectionError, which needs it when the user presses the Google
				// sign-in button later.
				connectionResult = result;
				if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
					Toast.makeText(this, getText(R.string.error_google_service_outofdate), Toast.LENGTH_LONG).show();					
				}
				// When the user had already pressed the Google button, the resolution starts at
				// once.
				if(resolvingError){
					resolveConnectionError();
				}
				// A signed-in token other than null and -1 on CurrentUser triggers an automatic
				// email sign-in with the email and password stored there.
				if(CurrentUser.getInstance() != null){
					if(CurrentUser.getInstance().getSignedInToken() != null){
						if(CurrentUser.getInstance().getSignedInToken() != -1){
							//sign in with this account
							emailInput = CurrentUser.getInstance().getEmail();
							passwordInput = CurrentUser.getInstance().getPassword();
							signIn();
						}
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses only the first profile in the result and checks, in order, verified, active and a
	 * password equal to the typed input; each failure shows its own message, and only success
	 * calls signInWithAccount.
	 */
	@Override
	public void onUserProfileRetrieved(ProfilePage results) {
		try {
			// A null page or a null item list counts as an unknown account.
			if(results == null || results.getItems() == null){
				Toast.makeText(this, getString(R.string.error_account_not_found), Toast.LENGTH_SHORT).show();
			}
			else{
				if(results.getItems().get(0).getVerified()){
					if(results.getItems().get(0).getActive()){
						if(results.getItems().get(0).getPassword() != null && results.getItems().get(0).getPassword().equals(passwordInput)){
							//SUCCESSFUL LOGIN
							signInWithAccount(results.getItems().get(0));
						}
						else {
							Toast.makeText(this, getString(R.string.error_incorrect_password), Toast.LENGTH_SHORT).show();
						}
					}
					else {
						// An inactive account gets a dialog that can't be cancelled, and its OK
						// button is handled by BannedUserDialogListener.
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setCancelable(false);
						builder.setIcon(R.drawable.ic_action_error_dark);
						builder.setTitle(R.string.error_banned_user_dialog_title);
						builder.setMessage(R.string.error_banned_user_dialog_body);
						builder.setPositiveButton(R.string.error_banned_user_dialog_ok, new BannedUserDialogListener(MainActivity.this));
						builder.show();
					}
				}
				else{
					Toast.makeText(this, getString(R.string.error_account_not_verified), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// Runs on every outcome, including exceptions, so the guard is released and the dialog
			// closed.
			isSigningIn = false;
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Copies the fetched profile into the fields and CurrentUser, then follows the same
	 * registration, intro and poll list launch steps as onConnected.
	 */
	public void signInWithAccount(UserProfile profile){
		boolean startup = false;
		try {
			username = profile.getUserName();
			firstName = profile.getFirstName();
			lastName = profile.getLastName();
			userEmail = profile.getEmail();
			userPassword = profile.getPassword();						
			Toast.makeText(this, "Signed in as " + userEmail, Toast.LENGTH_SHORT).show();
			// The token is the current time in milliseconds; a token other than null and -1 is
			// what onConnectionFailed reads as a stored sign-in.
			CurrentUser.getInstance().setSignedInToken(Long.valueOf(System.currentTimeMillis()));
			CurrentUser.getInstance().setAccountType(222);
			CurrentUser.getInstance().setEmail(userEmail);
			CurrentUser.getInstance().setPassword(userPassword);
			CurrentUser.getInstance().setDisplayName(username);
			CurrentUser.getInstance().setGooglePerson((Person.Image)null);
			// Clears the Google image and saves the profile image bytes from the account as a
			// bitmap.
			CommonUtils.saveProfileImage(MainActivity.this, CommonUtils.bitmapFromBytes(profile.getProfileImage()));
			CurrentUser.getInstance().setFirstName(firstName);
			CurrentUser.getInstance().setLastName(lastName);
			
			if (checkPlayServices()) {
			    gcmInstance = GoogleCloudMessaging.getInstance(this);
			    registrationId = getRegistrationId(this);
			    if (registrationId.isEmpty()) {
			        registerDevice();
			    }
			} else {
			    Log.i("MainActivity", "No valid Google Play Services APK found.");
			}
			
			if(shouldShowIntro()){
				Intent intro = new Intent(MainActivity.this, IntroductionActivity.class);
				startActivityForResult(intro, 1);
			}
			else{
				startup = true;
			}
			
			
			if(startup){
				Intent listIntent = new Intent(this, PollListActivity.class);
				listIntent.putExtra("UserEmailKey", userEmail);
				listIntent.putExtra("UserUsernameKey", username);
				listIntent.putExtra("UserFirstNameKey", firstName);
				listIntent.putExtra("UserLastNameKey", lastName);
				if(launchFromLink){
					listIntent.putExtra("IntentLaunchPollKey", launchPollId);
					listIntent.putExtra("IsMyPollKey", isMyPoll);
					listIntent.putExtra("notificationIsSource", false);
				}
				else if(launchFromFacebook){
					listIntent.putExtra("IntentLaunchPollKey", facebookPollId);
					listIntent.putExtra("IsMyPollKey", isMyPoll);
					listIntent.putExtra("notificationIsSource", false);
				}
				else if(launchFromGplus){
					listIntent.putExtra("IntentLaunchPollKey", gplusPollId);
					listIntent.putExtra("IsMyPollKey", isMyPoll);
					listIntent.putExtra("notificationIsSource", false);
				}
				else if(fromNotification){
					listIntent.putExtra("notificationIsSource", true);
					listIntent.putExtra("messageLoad", notificationMessage);
					listIntent.putExtra("notificationType", notificationType);
					listIntent.putExtra("NotificationId", notificationId);
					listIntent.putExtra("IsMultiplePolls", multiplePolls);
				}
				startActivity(listIntent);
				finish();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
	    	Crashlytics.setString("current_action", "MainActivity::onConnected");
		}
		
	}

	@Override
	public void onPasswordReminderSent(boolean success) {
		if(success){
			Toast.makeText(this, getString(R.string.success_password_reminder_sent), Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(this, getString(R.string.error_could_not_send_password_reminder), Toast.LENGTH_LONG).show();
		}
		
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		isSendingReminder = false;
	}
	
	/**
	 * True when an active network exists and is connected or connecting.
	 */
	public boolean isNetworkConnected() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent responseIntent){
		// A resolution that didn't return RESULT_OK cancels the pending sign-in request, and the
		// client reconnects in both cases unless it is already connected.
		if(requestCode == 0){
			if (responseCode != RESULT_OK) {
		        resolvingError = false;
		    }
			isResolving = false;
		    if (!googleApiClient.isConnected()) {
		    	googleApiClient.connect();
		    }
		}
		// The poll list opens whatever result the introduction returns, with the same extras and
		// source order as onConnected.
		if(requestCode == 1){
			Intent listIntent = new Intent(MainActivity.this, PollListActivity.class);
			listIntent.putExtra("UserEmailKey", userEmail);
			listIntent.putExtra("UserUsernameKey", username);
			listIntent.putExtra("UserFirstNameKey", firstName);
			listIntent.putExtra("UserLastNameKey", lastName);
			if(launchFromLink){
				listIntent.putExtra("IntentLaunchPollKey", launchPollId);
				listIntent.putExtra("IsMyPollKey", isMyPoll);
				listIntent.putExtra("notificationIsSource", false);
			}
			else if(launchFromFacebook){
				listIntent.putExtra("IntentLaunchPollKey", facebookPollId);
				listIntent.putExtra("IsMyPollKey", isMyPoll);
				listIntent.putExtra("notificationIsSource", false);
			}
			else if(launchFromGplus){
				listIntent.putExtra("IntentLaunchPollKey", gplusPollId);
				listIntent.putExtra("IsMyPollKey", isMyPoll);
				listIntent.putExtra("notificationIsSource", false);
			}
			else if(fromNotification){
				listIntent.putExtra("notificationIsSource", true);
				listIntent.putExtra("messageLoad", notificationMessage);
				listIntent.putExtra("notificationType", notificationType);
				listIntent.putExtra("NotificationId", notificationId);
				listIntent.putExtra("IsMultiplePolls", multiplePolls);
			}
			startActivity(listIntent);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.sign_in_button){
			// Pressing the Google button while not connected marks the request and tries to
			// resolve the last failure.
			if (!googleApiClient.isConnected()) {
				resolvingError = true;
				resolveConnectionError();
		    }
		}
		else if(v.getId() == R.id.votr_signin_signin){
			emailInput = emailField.getText().toString();
			passwordInput = passwordField.getText().toString();
			// The email format is checked first, then password strength; the lookup starts only
			// when both pass.
			if(!CommonUtils.isValidEmail(emailInput)){
				emailField.setError(getString(R.string.error_email_format));
			}
			else if(!CommonUtils.isStrongPassword(passwordInput)){
				passwordField.setError(getString(R.string.error_password_format));
			}
			else{
				//INITIALIZE SIGN IN
				signIn();
			}
		}
		else if(v.getId() == R.id.votr_signin_create){
			//create an account
			startActivityForResult(new Intent(MainActivity.this, CreateAccountActivity.class), 0);
		}
		else if(v.getId() == R.id.votr_signin_forgot){
			// The reminder uses whatever is typed in the email field and needs a valid email
			// format.
			String email = emailField.getText().toString();
			if(!CommonUtils.isValidEmail(email)){
				emailField.setError(getString(R.string.error_email_format));
			}
			else{
				sendPasswordReminder(email);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("MainActivity", "onCreate");
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_main);
	    
	    // finish only asks the activity to close; the rest of onCreate still runs.
	    if(!isNetworkConnected()){
			Toast.makeText(this, getText(R.string.error_no_connection), Toast.LENGTH_LONG).show();
			finish();
		}
	    
	    // The Google sign-in views start invisible and only become visible in onConnectionFailed;
	    // the client asks for the Plus API with the Plus login scope.
	    if(checkPlayServices()){
			signInButton = (SignInButton) findViewById(R.id.sign_in_button);
			signInButton.setOnClickListener(this);
			signInButton.setVisibility(View.INVISIBLE);
			signInTitle = (TextView) findViewById(R.id.signin_title);
			signInTitle.setVisibility(View.INVISIBLE);
			signInDesc = (TextView) findViewById(R.id.signin_desc);
			signInDesc.setVisibility(View.INVISIBLE);
			googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks)this)
			.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener)this).addApi(Plus.API, null)
			.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		} else {
		    Toast.makeText(this, getString(R.string.error_no_play_services), Toast.LENGTH_LONG).show();
		    finish();
		}
	    
		// The email sign-in form also starts hidden and is shown in onConnectionFailed, depending
		// on AppConstants.showVotrSignIn.
		whiteBackground = findViewById(R.id.intro_white_background);
		whiteBackground.setVisibility(View.INVISIBLE);
		signInLayout = (LinearLayout) findViewById(R.id.votr_signin_layout);
		votrSigninDesc = (TextView) findViewById(R.id.votr_signin_desc);
		emailField = (EditText) findViewById(R.id.votr_signin_email);
		passwordField = (EditText) findViewById(R.id.votr_signin_password);
		votrSignInButton = (Button) findViewById(R.id.votr_signin_signin);
		votrSignInButton.setOnClickListener(this);
		createAccountButton = (Button) findViewById(R.id.votr_signin_create);
		createAccountButton.setOnClickListener(this);
		forgotPasswordButton = (Button) findViewById(R.id.votr_signin_forgot);
		forgotPasswordButton.setOnClickListener(this);
		signInLayout.setVisibility(View.INVISIBLE);
		setTypefaces();
		
		appVersionText = (TextView) findViewById(R.id.app_version_text);
	    appVersionName = (TextView) findViewById(R.id.app_version_name);
		// The version code and name are shown only when their AppConstants flags are set, and both
		// are always stored in AppConstants for later use.
		try {
			String packageName = getPackageName();
	        PackageInfo pInfo = VotrApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
	        String appVersion = String.valueOf(pInfo.versionCode);
	        String versionName = pInfo.versionName;
	        if(AppConstants.showVersionCode){
	        	appVersionText.setText("App Version: " + appVersion);
	        }
	        if(AppConstants.showVersionName){
	        	appVersionName.setText(versionName);
	        }
	        AppConstants.versionName = versionName;
	        AppConstants.versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
	    	Crashlytics.setString("current_action", "MainActivity::onCreate");
		}
		
		try {
			// Failures while initialising the Facebook SDK are logged to Crashlytics and do not
			// stop the activity.
			Settings.sdkInitialize(this);
		} catch (Exception e) {
			Crashlytics.logException(e);
	    	Crashlytics.setString("current_action", "MainActivity::onCreate:Initializing facebook.");
		}
	    
	    onInitialized();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		AppEventsLogger.deactivateApp(this);
		Log.d("MainActivity", "onPause");
		resetIntentData();
	}
	
	@Override
	protected void onResume(){
		Log.d("MainActivity", "onResume");
		super.onResume();
		checkPlayServices();
		AppEventsLogger.activateApp(this);
		
		try {
			// Notification fields are read only when the "notificationIsSource" extra is present
			// and true.
			if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("notificationIsSource")){
				fromNotification = getIntent().getExtras().getBoolean("notificationIsSource");
				if(fromNotification){
					notificationMessage = getIntent().getExtras().getString("messageLoad");
					notificationType = getIntent().getExtras().getString("notificationType");
					notificationId = getIntent().getExtras().getInt("NotificationId");
					multiplePolls = getIntent().getExtras().getBoolean("IsMultiplePolls");
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
	    	Crashlytics.setString("current_action", "MainActivity::onResume::Is From Notification check");
		}
		
		// A launch from the recent apps list replays the old intent, so its link data is skipped.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0){
			Log.d("MainActivity", "Launching from recent menu, ignoring intent data");
		}
		else{
			if(getIntent().getData() != null){
				try {
					// The text after the launch prefix is the poll id; a trailing "M" marks the
					// user's own poll, so "42M" gives isMyPoll true and id 42, while "42" gives
					// false and 42.
					if(getIntent().getDataString().contains(getString(R.string.votr_launch_intent))){
						String content = getIntent().getDataString().replace(getString(R.string.votr_launch_intent), "");
						if(content.contains("M")){
							isMyPoll = true;
							launchPollId = Long.valueOf(content.replace("M", "").trim());
						}
						else {
							isMyPoll = false;
							launchPollId = Long.valueOf(content.trim());
						}
						launchFromLink = true;
						launchFromFacebook = false;
						launchFromGplus = false;
					}
				} catch (Exception e) {
					Crashlytics.logException(e);
			    	Crashlytics.setString("current_action", "MainActivity::onResume:Digesting share intent");
			    	launchFromLink = false;
				}
			}
			try {
				// A Facebook app link carries the poll id between the two story markers and the
				// poster's name after the second marker, cut off before "&fb_action".
				Uri data = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
				if(data != null){
					Log.d("MainActivity", "Incoming url from FB Share: " + data.toString());
					if(data.toString().contains(getString(R.string.facebook_story_url))){
						// When a marker or "&fb_action" is missing, indexOf returns -1 and
						// substring throws; the catch block then clears launchFromFacebook.
						int start = data.toString().indexOf(getString(R.string.facebook_story_url));
						int end1 = data.toString().indexOf(getString(R.string.facebook_story_url_2));
						int end2 = data.toString().indexOf("&fb_action");
						String mainSection = data.toString().substring(start, end2);
						String pollIdString = mainSection.substring(start, end1).replace(getString(R.string.facebook_story_url), "");
						String username = mainSection.substring(end1).replace(getString(R.string.facebook_story_url_2), "");
						Log.d("MainActivity", "Poll Key: " + pollIdString);
						facebookPollId = Long.valueOf(pollIdString);
						// The poll counts as the user's own when the current display name with its
						// spaces removed equals the name in the link.
						if(CurrentUser.getInstance().getDisplayName().replace(" ", "").equals(username)){
							isMyPoll = true;
						}
						else{
							isMyPoll = false;
						}
						Log.d("MainActivity", "Username: " + username);
						launchFromFacebook = true;
						launchFromLink = false;
						launchFromGplus = false;
					}
				}
			}
			catch (Exception e) {
				Crashlytics.logException(e);
		    	Crashlytics.setString("current_action", "MainActivity::onResume::Extracting FB poll key");
		    	launchFromFacebook = false;
			}
			
			try {
				// A Google+ deep link id holds the poll id between the first marker and the second
				// marker, followed by the poster's name.
				String deepLinkId = PlusShare.getDeepLinkId(getIntent());
				if(deepLinkId != null){
					String beginsWith = getString(R.string.gplus_share_deeplink_id_substring_1);
					String endsWith = getString(R.string.gplus_share_deeplink_id_substring_2);
					// The poll id starts right after the length of the first marker, so the id is
					// expected to begin with that marker.
					int start = beginsWith.length();
					int end = endsWith.length();
					int finish = deepLinkId.indexOf(endsWith);
					
					// Long.valueOf throws on any text that isn't a number, and the catch block
					// then clears launchFromGplus.
					String pollIdString = deepLinkId.substring(start, finish);
					Log.d("MainActivity", "Poll Key: " + pollIdString);
					String username = deepLinkId.substring(finish).replace(endsWith, "");
					Log.d("MainActivity", "Poster: " + username);
					gplusPollId = Long.valueOf(pollIdString);
					if(CurrentUser.getInstance().getDisplayName().replace(" ", "").equals(username)){
						isMyPoll = true;
					}
					else{
						isMyPoll = false;
					}
					launchFromGplus = true;
					launchFromFacebook = false;
					launchFromLink = false;
				}
			}
			catch (Exception e) {
				Crashlytics.logException(e);
		    	Crashlytics.setString("current_action", "MainActivity::onResume::GPlust Share");
		    	launchFromGplus = false;
			}
		}
		
	}
		
	@Override
	protected void onStart() {
	    super.onStart();
	    googleApiClient.connect();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    Log.d("MainActivity", "onStop");
	}
	
}
