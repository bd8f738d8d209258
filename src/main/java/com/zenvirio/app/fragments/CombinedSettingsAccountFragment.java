/*
 * Shows the current user's account settings and lets them edit the picture, description and "show
 * last online" setting, change the password for account type 222, or ask for profile deletion.
 * onCreateView binds the views and loads the starting picture from CurrentUser, and onResume
 * applies typefaces and fills the fields through setGuiElements. Clicks either open the image
 * picker, start a picture download, save, or open the delete dialog. Results come back through the
 * listener callbacks and update(), which share profilePicture, showLastOnline and the two
 * in-progress flags with the click handler. Save writes everything at once and closes the
 * activity, but when a password change was started, only a result of 0 in onPasswordChanged closes
 * it.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.DialogPresenter;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.listeners.BitmapLoadedListener;
import com.zenvirio.listeners.PasswordChangeListener;
import com.zenvirio.listeners.PollVotesListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.tasks.UserProfileImageTask;
import com.zenvirio.task.ChangePasswordTask;
import com.zenvirio.task.UpdateSessionUserTask;

import java.util.Observable;
import java.util.Observer;

/**
 * The Class CombinedSettingsAccountFragment.
 */
public class CombinedSettingsAccountFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PollVotesListener, BitmapLoadedListener,
        PasswordChangeListener, Observer {

    /** The root view. */
    private View rootView;
    
    /** The profile image. */
    private RoundedImageView profileImage;
    
    /** The user name. */
    private TextView userName;
    
    /** The description. */
    private EditText description;
    
    /** The show last online check box. */
    private CheckBox showLastOnlineCheckBox;
    
    /** The google profile picture layout. */
    private RelativeLayout googleProfilePictureLayout;
    
    /** The reset profile picture button. */
    private ImageButton resetProfilePictureButton;
    
    /** The save button. */
    private ImageButton saveButton;
    
    /** The delete button. */
    private ImageButton deleteButton;
    
    /** The password reset layout. */
    private LinearLayout passwordResetLayout;
    
    /** The old password. */
    private EditText oldPassword;
    
    /** The new password. */
    private EditText newPassword;
    
    /** The new password repeat. */
    private EditText newPasswordRepeat;
    
    /** The nothing to display pic. */
    private ImageView nothingToDisplayPic;
    
    /** The nothing to display. */
    private TextView nothingToDisplay;

    
    /** The font provider. */
    private TypefaceProvider fontProvider = null;
    
    /** The profile deleter. */
    private DialogPresenter profileDeleter = null;
    
    /** The show last online. */
    private Boolean showLastOnline = true;
    
    /** The picture reset task. */
    UserProfileImageTask pictureResetTask = null;
    
    /** The profile picture. */
    Bitmap profilePicture = null;
    
    /** The picture reset in progress. */
    boolean pictureResetInProgress = false;
    
    /** The password update in progress. */
    boolean passwordUpdateInProgress = false;
    
    /** The password update task. */
    private ChangePasswordTask passwordUpdateTask = null;
    
    /** The deactivate task. */
    private UpdateSessionUserTask deactivateTask = null;

    /** The progress dialog. */
    private ProgressDialog progressDialog = null;

    /** The image request code. */
    private final int imageRequestCode = 111;

    /**
     * Returns a new instance of this fragment for the given section number.
     * 
     * @param sectionNumber
     *            the section number
     * @return the combined settings account fragment
     */
    public static CombinedSettingsAccountFragment newInstance(int sectionNumber) {
        // The section number is stored in the argument bundle under the key "section_number".
        CombinedSettingsAccountFragment fragment = new CombinedSettingsAccountFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies the typefaces to the text and input fields.
     */
    private void updateTypefaces() {
        // The provider is created on the first onResume and reused on later ones.
        if (fontProvider == null) {
            fontProvider = new TypefaceProvider(getActivity());
        }

        // The header typeface goes to the name and the content typeface to the four editable
        // fields.
        final Typeface textFont = fontProvider.getHeaderTypeface();
        final Typeface editFont = fontProvider.getContentTypeface();
        userName.setTypeface(textFont);
        description.setTypeface(editFont);
        oldPassword.setTypeface(editFont);
        newPassword.setTypeface(editFont);
        newPasswordRepeat.setTypeface(editFont);
    }

    /**
     * Set up GUI and display the user profile data.
     */
    private void setGuiElements() {
        // Called from onResume, onImageRetrieved and onActivityResult. Each call reloads the
        // description from CurrentUser and the checkbox from the stored setting, so unsaved edits
        // to either are replaced when a new picture arrives.
        try {
            // profilePicture holds the bitmap from onCreateView, the picker or the download,
            // whichever set it last.
            profileImage.setImageBitmap(profilePicture);
            userName.setText(CurrentUser.getInstance().getDisplayName());

            // A null description shows the default string, and since save reads the field, saving
            // without editing stores that default text as the description.
            if (CurrentUser.getInstance().getDescription() == null) {
                description.setText(getActivity().getString(
                        R.string.profile_edit_default_description));
            } else {
                description.setText(CurrentUser.getInstance().getDescription());
            }

            // This reads the same file and key that save writes, and defaults to true when nothing
            // has been stored yet.
            final SharedPreferences prefs = getActivity().getSharedPreferences(
                    "VOTR_SHARED_PREFS", Activity.MODE_PRIVATE);
            // read the stored show-last-online setting
            if (prefs != null) {

                showLastOnline = prefs.getBoolean(
                        "SettingsShowLastOnline", true);
                showLastOnlineCheckBox.setChecked(showLastOnline);
            }

            // account types 0 and 111 use an external profile picture, 222 has its own password
            if (CurrentUser.getInstance().getAccountType() == 0
                    || CurrentUser.getInstance().getAccountType() == 111) {
                googleProfilePictureLayout.setVisibility(View.VISIBLE);
                passwordResetLayout.setVisibility(View.GONE);
            } else if (CurrentUser.getInstance().getAccountType() == 222) {
                googleProfilePictureLayout.setVisibility(View.GONE);
                passwordResetLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so fields set before the failure keep their new
            // values and the rest keep their old ones.
            e.printStackTrace();
            Crashlytics.logException(e);
            Crashlytics.setString("current_action",
                    "CombinedSettingsAccountFragment::setGuiElements");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zenvirio.listeners.PollVotesListener#onImageRetrieved(android.graphics.Bitmap)
     */
    @Override
    public void onImageRetrieved(Bitmap bitmap) {
        // A null bitmap leaves the picture unchanged, and the flag is cleared in both branches, so
        // the reset button works again either way.
        if (bitmap != null) {
            try {
                profilePicture = bitmap;
                setGuiElements();
            } finally {
                pictureResetInProgress = false;
            }
        }
        pictureResetInProgress = false;
    }

    /*
     * (non-Javadoc)
     * @see com.zenvirio.listeners.BitmapLoadedListener#onDeleteResult(java.lang.Boolean)
     */
    @Override
    public void onDeleteResult(Boolean success) {
        // Success shows a toast and closes the activity, and failure shows an error and keeps the
        // screen open.
        if (success) {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.delete_profile_request_sent),
                    Toast.LENGTH_LONG).show();
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.error_delete_request_not_sent),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPasswordChanged(Integer result) {
        // Null and 300 show the generic error, 100 means the old password was wrong, 0 means
        // success and closes the activity, and any other code shows nothing. Because save already
        // wrote the picture, description and setting, a failed password change leaves those saved
        // and the user still on this screen.
        if (result == null) {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.error_could_not_update_profile),
                    Toast.LENGTH_SHORT).show();
        } else {
            switch (result) {
            case 300:
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.error_could_not_update_profile),
                        Toast.LENGTH_SHORT).show();
                break;
            case 100:
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.error_old_password_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.success_password_updated),
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
                break;
            default:
                break;
            }
        }

        // The dialog is dismissed and the flag cleared for every outcome, so the user can tap save
        // again after an error.
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
        passwordUpdateInProgress = false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with request code 111 is handled, so a cancelled pick changes
        // nothing.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == imageRequestCode)) {
            /* make sure we capture the result */
            Bundle extras = data.getExtras();

            // The cropped bitmap comes back inline under "data" because the request set
            // return-data. Missing extras or a null bitmap leave the current picture in place.
            if (extras != null) {
                /* get the Bitmap image returned by the Image Picker */
                Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                if (bitmap != null) {
                    // The new picture is only kept in memory until save persists it.
                    profilePicture = bitmap;
                    setGuiElements();
                }
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is only kept in the field here and is written to preferences on save.
        if (buttonView.getId() == R.id.combined_settings_account_checkbox_show_last_online) {
            showLastOnline = isChecked;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.combined_settings_account_profile_image:
            /* Create the Intent for Image Gallery. */
            final Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);

            /* show only images */
            i.setType("image/*");
            // These extras ask the picker for a square 1:1 crop scaled to 150 by 150 pixels,
            // returned inline.
            i.putExtra("crop", "true");
            i.putExtra("scale", true);
            i.putExtra("outputX", 150);
            i.putExtra("outputY", 150);
            i.putExtra("aspectX", 1);
            i.putExtra("aspectY", 1);
            i.putExtra("return-data", true);
            // The result arrives in onActivityResult under request code 111.
            startActivityForResult(i, imageRequestCode);

            break;

        case R.id.combined_settings_account_reset_profile_picture_button:
            // The flag stops a second download while one is running; onImageRetrieved clears it
            // whether or not a bitmap arrived.
            if ((pictureResetInProgress == false)
                    && CurrentUser.getInstance().getGooglePerson().hasImageUrl()) {
                // The image URL comes from the user's external profile.
                pictureResetTask = new UserProfileImageTask(CurrentUser.getInstance()
                        .getGooglePerson().getImageUrl());
                pictureResetTask.listener = this;
                pictureResetTask.execute("");
                pictureResetInProgress = true;
            }
            break;
        case R.id.combined_settings_account_save:

            try {
                // The manager is keyed by the user's email and handles both the picture and the
                // description update.
                final UserProfileManager profileManager = new UserProfileManager(CurrentUser
                        .getInstance().getEmail());

                // Only account type 222 goes through the password checks, and every other type
                // goes straight to saving the picture and description.
                if (CurrentUser.getInstance().getAccountType() == 222) {
                    final String oldPasswordText = oldPassword.getText().toString();
                    final String newPasswordText = newPassword.getText().toString();
                    final String newPasswordRepeatText = newPasswordRepeat.getText().toString();
                    boolean everythingOk = true;

                    // When all three fields are empty no password change is made, and the rest of
                    // the save still runs. The same happens when a change is already running,
                    // because the else-if is skipped.
                    if (("".equals(oldPasswordText) && "".equals(newPasswordText) && ""
                            .equals(newPasswordRepeatText))
                            || (oldPasswordText == null) || (newPasswordText == null)
                            || (newPasswordRepeatText == null)) {
                        Log.d("CombinedSettingsAccountFragment", "No Password update");
                    } else if (passwordUpdateInProgress == false) {
                        // Each field is checked on its own, so all errors show at once instead of
                        // stopping at the first.
                        if (CommonUtils.isStrongPassword(oldPasswordText) == false) {
                            oldPassword.setError(getActivity().getString(
                                    R.string.error_password_format));
                            everythingOk = false;
                        }

                        if (CommonUtils.isStrongPassword(newPasswordText) == false) {
                            newPassword.setError(getActivity().getString(
                                    R.string.error_password_format));
                            everythingOk = false;
                        }

                        if (CommonUtils.isStrongPassword(newPasswordRepeatText) == false) {
                            newPasswordRepeat.setError(getActivity().getString(
                                    R.string.error_password_format));
                            everythingOk = false;
                        }

                        // This check runs after the strength checks, so its message replaces any
                        // format message on the two new-password fields. For example, a weak "abc"
                        // with a repeat of "abd" ends showing the mismatch text on both.
                        if (newPasswordText.equals(newPasswordRepeatText) == false) {
                            newPassword.setError(getActivity().getString(
                                    R.string.error_password_mismatch));
                            newPasswordRepeat.setError(getActivity().getString(
                                    R.string.error_password_mismatch));
                            everythingOk = false;
                        }

                        /* invalid input: stay on the screen and save nothing */
                        if (everythingOk == false) {
                            break;
                        }

                        // Set before the task starts so a further save tap cannot launch a second
                        // password change; onPasswordChanged clears it for every result, including
                        // null and unknown codes.
                        passwordUpdateInProgress = true;
                        passwordUpdateTask = new ChangePasswordTask();
                        passwordUpdateTask.listener = this;
                        // The task receives the email, the old password and the new password, and
                        // the repeat is only compared, never sent.
                        passwordUpdateTask.execute(CurrentUser.getInstance().getEmail(),
                                oldPasswordText, newPasswordText);
                        // The non-cancelable dialog blocks the screen until onPasswordChanged
                        // dismisses it.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getActivity().getString(
                                R.string.updating_profile));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                }

                // This runs on every save, even when the picture was not changed. The manager is
                // only given the picture when the local save reports true.
                if (CommonUtils.saveProfileImage(getActivity(), profilePicture) ==true) {
                    profileManager.updateProfilePicture(profilePicture);
                }

                String newDescription = description.getText().toString();
                // Line breaks become spaces so the description stays on one line, and a CRLF pair
                // becomes two spaces, as in "Hi\r\nthere" turning into "Hi  there".
                if (newDescription.contains("\n") || newDescription.contains("\r")) {
                    newDescription = newDescription.replace("\n", " ").replace("\r", " ");
                }

                // CurrentUser is updated too, so setGuiElements shows the new text on the next
                // resume.
                profileManager.updateProfileDescription(newDescription);
                CurrentUser.getInstance().setDescription(newDescription);

                /* Store show last online checkbox state in shared prefs */
                final SharedPreferences prefs = getActivity().getSharedPreferences(
                        "VOTR_SHARED_PREFS", Activity.MODE_PRIVATE);

                if (prefs != null) {
                    // commit writes synchronously, so the value is stored before the activity
                    // finishes.
                    final SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("SettingsShowLastOnline",
                            this.showLastOnline);
                    /* Stores it physically in persistent storage */
                    prefsEditor.commit();
                }

                /* finish activity only when password update is complete */
                if (passwordUpdateInProgress == false) {
                    // When a password task was started, closing is left to onPasswordChanged,
                    // which only does it for result 0.
                    getActivity().finish();
                }
            } catch (Exception e) {
                // Any exception shows an error and closes the activity, and the steps that ran
                // before it have already taken effect.
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.error_could_not_update_profile),
                        Toast.LENGTH_SHORT).show();
                Crashlytics.logException(e);
                Crashlytics.setString("current_action",
                        "CombinedSettingsAccountFragment::onClick:save");
                getActivity().finish();
            }
            break;

        case R.id.combined_settings_account_delete:
            try {
                // The presenter is created once, and this fragment is registered so that update()
                // receives the user's choice.
                if (profileDeleter == null) {
                    profileDeleter = new DialogPresenter(getActivity());
                    profileDeleter.addObserver(this);
                }

                profileDeleter.showDeleteProfile();
            } catch (Exception e) {
                Crashlytics.logException(e);
                Crashlytics.setString("current_action",
                        "CombinedSettingsAccountFragment::onClick: delete profile");
            }
            break;
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get layout resources for this fragment
        rootView = inflater.inflate(R.layout.fragment_combined_settings_account, container,
                false);

        // The views are only bound here and filled in setGuiElements from onResume, which runs
        // later, so they exist before they are filled.
        profileImage = (RoundedImageView) rootView.findViewById(R.id.combined_settings_account_profile_image);
        profileImage.setOnClickListener(this);
        googleProfilePictureLayout = (RelativeLayout) rootView
                .findViewById(R.id.combined_settings_account_google_profile_picture_layout);
        resetProfilePictureButton = (ImageButton) rootView
                .findViewById(R.id.combined_settings_account_reset_profile_picture_button);
        resetProfilePictureButton.setOnClickListener(this);
        userName = (TextView) rootView.findViewById(R.id.combined_settings_account_user_name);
        description = (EditText) rootView.findViewById(R.id.combined_settings_account_description);
        showLastOnlineCheckBox = (CheckBox) rootView
                .findViewById(R.id.combined_settings_account_checkbox_show_last_online);
        showLastOnlineCheckBox.setOnCheckedChangeListener(this);
        nothingToDisplayPic = (ImageView) rootView
                .findViewById(R.id.combined_settings_account_nothing_to_diplay_pic);
        // Both nothing-to-display views are hidden, and nothing in this class shows them again.
        nothingToDisplayPic.setVisibility(View.INVISIBLE);
        nothingToDisplay = (TextView) rootView
                .findViewById(R.id.combined_settings_account_nothing_to_display);
        nothingToDisplay.setVisibility(View.INVISIBLE);
        saveButton = (ImageButton) rootView.findViewById(R.id.combined_settings_account_save);
        saveButton.setOnClickListener(this);
        deleteButton = (ImageButton) rootView.findViewById(R.id.combined_settings_account_delete);
        deleteButton.setOnClickListener(this);
        // The starting picture comes from CurrentUser, and the picker or the download may replace
        // it later.
        profilePicture = CurrentUser.getInstance().getProfileBitmap(getActivity());
        passwordResetLayout = (LinearLayout) rootView
                .findViewById(R.id.combined_settings_account_password_reset_layout);
        oldPassword = (EditText) rootView.findViewById(R.id.combined_settings_account_old_password);
        newPassword = (EditText) rootView.findViewById(R.id.combined_settings_account_new_password);
        newPasswordRepeat = (EditText) rootView
                .findViewById(R.id.combined_settings_account_new_password_repeat);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the picker runs onActivityResult before this, so the picked bitmap held
        // in profilePicture survives the refill.
        updateTypefaces();
        setGuiElements();
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            // Only notifications from DialogPresenter are handled, and the data must be an
            // Integer. Any other type throws a ClassCastException, which the catch below logs.
            if (observable instanceof DialogPresenter) {
                switch ((Integer) data) {
                case 1:
                    // profile deletion confirmed
                    Log.d("CombinedSettingsAccountFragment", "Profile delete requested.");
                    // No listener is assigned to this task, so this fragment gets no result from
                    // it. It only shows the toast and stays open.
                    deactivateTask = new UpdateSessionUserTask();
                    deactivateTask.execute();

                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.deactivating_account),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions, including a failed cast, are logged and swallowed, so the screen stays
            // as it was.
            Crashlytics.logException(e);
            Crashlytics.setString("current_action",
                    "CombinedSettingsAccountFragment::update");
        }
    }
}
