/*
 * Collects a new user's name, email, password and optional photo, checks them, and hands the
 * resulting profile to a background task. A tap on the create button runs submitAccount, which
 * validates the form, builds the UserProfile and starts InsertUserProfileTask with this activity
 * as listener. isCreating blocks repeat taps until the callback arrives. A picked photo comes back
 * through onActivityResult and is kept in profileBitmap and hasProfilePicture until createProfile
 * reads them. Fonts are applied on each resume.
 */
package com.zenvirio.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvirio.R;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.api.response.UserProfile;
import com.zenvirio.listeners.AccountCreationListener;
import com.zenvirio.task.InsertUserProfileTask;

import java.util.Date;

/**
 * Sign-up screen. It validates the form, builds a UserProfile and hands it to
 * InsertUserProfileTask. The screen closes once the task reports back through onUserProfileCreated.
 */
public class CreateAccountActivity extends Activity implements View.OnClickListener, AccountCreationListener {

	private TextView profilePictureDesc = null;
	private RoundedImageView profilePicture = null;
	private TextView detailsDesc = null;
	private EditText firstNameField = null;
	private EditText lastNameField = null;
	private EditText emailField = null;
	private EditText passwordField = null;
	private EditText passwordRepeatField = null;
	private Button createButton = null;
	private Button privacyPolicyButton;
	private Button termsButton;
	
	private TypefaceProvider fontManager = null;
	
	/**
	 * Set only after a picked image is saved; while false, createProfile falls back to the bundled
	 * default drawable.
	 */
	private boolean hasProfilePicture = false;
	private Bitmap profileBitmap;
	private boolean isCreating = false;
	private InsertUserProfileTask createAccountTask = null;
	
	ProgressDialog progressDialog = null;
	
	/**
	 * Returns a filled profile, or null if any setter, string lookup or image conversion throws;
	 * submitAccount treats null as failure and closes the screen. The user name is the first and
	 * last name joined by one space, so "Jo" and "Ray" give "Jo Ray". Both timestamps use the
	 * current time in milliseconds.
	 */
	private UserProfile createProfile(final String email, final String firstName, final String lastName, final String password)
	{
		UserProfile profile = new UserProfile();
		try
		{
			profile.setEmail(email);
			profile.setUserName(firstName + " " + lastName);	
			profile.setActive(true);
			profile.setDescription(this.getString(R.string.profile_edit_default_description));
			profile.setJoinedTimestamp(new Date().getTime());
			profile.setLastOnline(new Date().getTime());
			profile.setLocation("Not Implemented");
			profile.setSecurityLevel(999);
			profile.setTotalFollowers(0);
			profile.setTotalFollowing(0);
			profile.setTotalSubmissions(0);
			profile.setTotalVotes(0);
			profile.setVerified(false);
			profile.setSubscribed(true);
			profile.setAccountType(222);
			profile.setPassword(password);
			profile.setFirstName(firstName);
			profile.setLastName(lastName);
			
			// The image is always stored as bytes: the picked bitmap if one was saved, otherwise
			// the default profile drawable decoded from resources.
			if (hasProfilePicture) profile.setProfileImage(CommonUtils.convertBitmapToByteArray(profileBitmap));
			else profile.setProfileImage(CommonUtils.convertBitmapToByteArray(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_backup_profile)));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			profile = null;
		}
		
		return profile;
	}
	
	private void applyTypefaces()
	{
		try
		{
			// The provider is created once and reused on later resumes.
			if (null == fontManager) fontManager = new TypefaceProvider(this);
			profilePictureDesc.setTypeface(fontManager.getPrimaryTypeface());
			
			detailsDesc.setTypeface(fontManager.getPrimaryTypeface());
			firstNameField.setTypeface(fontManager.getSecondaryTypeface());
			lastNameField.setTypeface(fontManager.getSecondaryTypeface());
			emailField.setTypeface(fontManager.getSecondaryTypeface());
			passwordField.setTypeface(fontManager.getSecondaryTypeface());
			passwordRepeatField.setTypeface(fontManager.getSecondaryTypeface());
			createButton.setTypeface(fontManager.getPrimaryTypeface());
			
			privacyPolicyButton.setTypeface(fontManager.getSecondaryTypeface());
			termsButton.setTypeface(fontManager.getSecondaryTypeface());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Every check runs even after one fails, so each bad field gets its own error marker in a
	 * single pass. Any failure, or an exception, makes the result false.
	 */
	private boolean validateInputs(final String email, final String firstName, final String lastName, final String password, final String passwordConfirmation)
	{
		boolean isFormValid = true;
		try
		{
			if (CommonUtils.isBlank(firstName))
			{
				firstNameField.setError(getString(R.string.error_first_name_cannot_be_empty));
				isFormValid &= false;
			}
			if (!CommonUtils.isAlphabetic(firstName))
			{
				firstNameField.setError(getString(R.string.error_name_format));
				isFormValid &= false;
			}
			if (CommonUtils.isBlank(lastName))
			{
				lastNameField.setError(getString(R.string.error_last_name_cannot_be_empty));
				isFormValid &= false;
			}
			if (!CommonUtils.isAlphabetic(lastName))
			{
				lastNameField.setError(getString(R.string.error_name_format));
				isFormValid &= false;
			}
			if (CommonUtils.isBlank(email))
			{
				emailField.setError(getString(R.string.error_email_cannot_be_empty));
				isFormValid &= false;
			}
			if (!CommonUtils.isValidEmail(email))
			{
				emailField.setError(getString(R.string.error_email_format));
				isFormValid &= false;
			}
			if (!CommonUtils.isStrongPassword(password))
			{
				passwordField.setError(getString(R.string.error_password_format));
				isFormValid &= false;
			}
			if (!CommonUtils.isStrongPassword(passwordConfirmation))
			{
				passwordRepeatField.setError(getString(R.string.error_password_format));
				isFormValid &= false;
			}
			// This runs after the strength checks, so on a mismatch both password fields show the
			// mismatch message in place of any format error set above.
			if ((password != null) && (passwordConfirmation != null) && !password.equals(passwordConfirmation))
			{
				passwordField.setError(getString(R.string.error_password_mismatch));
				passwordRepeatField.setError(getString(R.string.error_password_mismatch));
				isFormValid &= false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			isFormValid &= false;
		}
		return isFormValid;
	}
	
	private void submitAccount()
	{
		try
		{
			String firstName = firstNameField.getText().toString();
			String lastName = lastNameField.getText().toString();
			String email = emailField.getText().toString();
			String password = passwordField.getText().toString();
			String passwordConfirmation = passwordRepeatField.getText().toString();
			
			// Field text is validated as typed, with no trimming.
			if (validateInputs(email, firstName, lastName, password, passwordConfirmation))
			{
				UserProfile profile = this.createProfile(email, firstName, lastName, password);
				
				if (null == profile)
				{
					Toast.makeText(this, this.getString(R.string.error_cannot_create_profile), Toast.LENGTH_SHORT).show();
					this.finish();
					return;
				}
				
				// This is set before the task starts so further taps on the create button are
				// ignored until onUserProfileCreated clears it.
				isCreating = true;
				
				// The indeterminate dialog stays up until onUserProfileCreated dismisses it.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(this.getString(R.string.creating_profile));
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				
				createAccountTask = new InsertUserProfileTask();
				UserProfile[] params = new UserProfile[1];
				params[0] = profile;
				
				// The listener is set before execute so the task's result reaches
				// onUserProfileCreated.
				createAccountTask.listener = this;
				createAccountTask.execute(params);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUserProfileCreated(UserProfile profile)
	{
		try
		{
			// A null profile from the task is reported as a failure. In either case the finally
			// block dismisses the dialog, clears isCreating and closes the screen.
			if (null == profile)
			{
				Toast.makeText(this, this.getString(R.string.error_cannot_create_profile), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, this.getString(R.string.success_account_created), Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ((progressDialog != null) && (progressDialog.isShowing())) progressDialog.dismiss();
			this.isCreating = false;
			
			this.finish();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// Request code 0 is the image picker started from the profile picture tap.
			if (requestCode == 0)
			{
				Bundle extras = data.getExtras();
				// The cropped bitmap arrives in the "data" extra because the picker was asked for
				// return-data. The preview and hasProfilePicture change only if saveProfileImage
				// reports success.
				if (extras != null && extras.getParcelable("data") != null)
				{
					profileBitmap = (Bitmap)extras.getParcelable("data");
					if (CommonUtils.saveProfileImage(this, profileBitmap))
					{
						profilePicture.setImageBitmap(profileBitmap);
						hasProfilePicture = true;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.create_account_profile_picture:
			{
				try
				{
					// Asks a picker for an image from internal storage, cropped to a 1:1 aspect,
					// scaled to 150 by 150 pixels and returned inline with the result.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
					intent.setType("image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("scale", true);
					intent.putExtra("outputX", 150);
					intent.putExtra("outputY", 150);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("return-data", true);
		        
					startActivityForResult(intent, 0);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			}
			// The privacy policy and terms buttons open URLs from string resources in whichever
			// app handles ACTION_VIEW.
			case R.id.create_account_privacy_policy:
			{
				Uri uri = Uri.parse(this.getString(R.string.privacy_policy_url));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
				break;
			}
			case R.id.create_account_terms_of_service:
			{
				Uri uri = Uri.parse(this.getString(R.string.terms_of_service_url));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				
				break;
			}
			case R.id.create_account_create_button:
			{
				if (!isCreating) submitAccount();
				break;
			}
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or the framework throws. Here
		// the title bar is removed and the window is made fullscreen.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
		setContentView(R.layout.activity_create_account);
		
		profilePictureDesc = (TextView)findViewById(R.id.create_account_profile_picture_desc);
		
		profilePicture = (RoundedImageView)findViewById(R.id.create_account_profile_picture);
		profilePicture.setOnClickListener(this);
		
		detailsDesc = (TextView)findViewById(R.id.create_account_details_desc);
		
		firstNameField = (EditText)findViewById(R.id.create_account_first_name);
		lastNameField = (EditText)findViewById(R.id.create_account_last_name);
		emailField = (EditText)findViewById(R.id.create_account_email);
		passwordField = (EditText)findViewById(R.id.create_account_password);
		passwordRepeatField = (EditText)findViewById(R.id.create_account_password_repeat);
		
		createButton = (Button)findViewById(R.id.create_account_create_button);
		createButton.setOnClickListener(this);
		
		privacyPolicyButton = (Button)findViewById(R.id.create_account_privacy_policy);
		privacyPolicyButton.setOnClickListener(this);
		
		termsButton = (Button)findViewById(R.id.create_account_terms_of_service);
		termsButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.create_account, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Runs on every resume, after onCreate has bound all the views that applyTypefaces
		// touches.
		applyTypefaces();
	}
}
