/*
 * First step of the intro: shows welcome text, the current user's name, a round profile picture
 * and a next button. The host activity must implement IntroListener, which onAttach checks, and
 * the next button calls its showSecondStep. On creation the picture comes from a background
 * UserProfileImageTask when the account type is 111 and the Google person has an image URL;
 * otherwise the stored bitmap is passed straight to onImageRetrieved. Tapping the picture opens a
 * cropping gallery picker, and onActivityResult saves, uploads and shows the chosen bitmap. Fonts
 * and the user name are applied again on each resume.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.app.UserProfileManager;
import com.zenvirio.controls.RoundedImageView;
import com.zenvirio.listeners.IntroListener;
import com.zenvirio.listeners.PollVotesListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.tasks.UserProfileImageTask;

public class IntroFirstFragment extends Fragment implements View.OnClickListener, PollVotesListener {

	/**
	 * Set in onAttach from the host activity.
	 */
	private IntroListener listener;
	private TextView welcomeMessage, title, description, userName;
	private ImageView nextButton;
	private RoundedImageView profileImage;
	private ProgressBar profileProgress;
	private TypefaceProvider fonts;
	/**
	 * The bitmap last shown, either the stored one or the one just picked.
	 */
	private Bitmap profileBitmap;

	private void applyFonts() {
		try {
			if (fonts == null) {
				fonts = new TypefaceProvider(getActivity());
			}

			Typeface type = fonts.getPrimaryTypeface();
			Typeface type2 = fonts.getAccentTypeface();

			// A null primary face leaves all four labels on their current font, including
			// userName, whose accent face is not checked separately.
			if (type != null) {
				welcomeMessage.setTypeface(type);
				title.setTypeface(type);
				description.setTypeface(type);
				userName.setTypeface(type2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showUserName() {
		userName.setText(CurrentUser.getInstance().getDisplayName());
	}

	@Override
	public void onImageRetrieved(Bitmap image) {
		// A null image returns at once and leaves the progress bar as it is.
		if (image == null) {
			return;
		}

		try {
			// An existing stored image is not overwritten, so the view shows what CurrentUser
			// returns, which can be the earlier saved picture rather than the one just passed in.
			if (!CommonUtils.doesProfileImageExist(getActivity())) {
				CommonUtils.saveProfileImage(getActivity(), image);
			}

			profileBitmap = CurrentUser.getInstance().getProfileBitmap(getActivity());
			profileImage.setImageBitmap(profileBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			profileProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Request code 1 matches the picker started in onClick; the cropped bitmap comes back in
		// the "data" extra because return-data was requested.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Bundle extras2 = imageReturnedIntent.getExtras();

			if (extras2 != null) {
				profileBitmap = extras2.getParcelable("data");

				UserProfileManager ups = new UserProfileManager(CurrentUser.getInstance().getEmail());

				// The profile update is sent and the view changed only when the local save
				// succeeds.
				if (CommonUtils.saveProfileImage(getActivity(), profileBitmap)) {
					ups.updateProfilePicture(profileBitmap);
					profileImage.setImageBitmap(profileBitmap);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (IntroListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with the activity's description, so the error names the host that lacks the
			// interface.
			throw new ClassCastException(activity.toString() + " must implement OnIntroNavListener");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.intro_1_profile_image:
				try {
					// Asks for a 1:1 crop scaled to 150 by 150 pixels and returned inline; the
					// result is handled in onActivityResult.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
					intent.setType("image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("scale", true);
					intent.putExtra("outputX", 150);
					intent.putExtra("outputY", 150);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.intro_1_next_btn:
				// Passes this class's name as the caller of the second step.
				listener.showSecondStep("IntroFirstFragment");
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_intro_first, container, false);

		nextButton = (ImageView) rootView.findViewById(R.id.intro_1_next_btn);
		nextButton.setOnClickListener(this);

		welcomeMessage = (TextView) rootView.findViewById(R.id.intro_votr_welcome_Message);
		title = (TextView) rootView.findViewById(R.id.intro_1_title);
		description = (TextView) rootView.findViewById(R.id.intro_1_dscrp);

		profileImage = (RoundedImageView) rootView.findViewById(R.id.intro_1_profile_image);
		profileImage.setOnClickListener(this);

		profileProgress = (ProgressBar) rootView.findViewById(R.id.intro_1_profile_image_progress);

		userName = (TextView) rootView.findViewById(R.id.intro_1_user_name);

		// Loads the profile picture of the linked account when one is available.
		if (CurrentUser.getInstance().getAccountType() == 111 && CurrentUser.getInstance().getGooglePerson().hasImageUrl()) {
			// Downloaded in the background; the bitmap arrives in onImageRetrieved, which also
			// hides the spinner.
			UserProfileImageTask userImageLoadTask = new UserProfileImageTask(CurrentUser.getInstance().getGooglePerson().getImageUrl());
			userImageLoadTask.listener = this;
			userImageLoadTask.execute("");

			profileProgress.setVisibility(View.VISIBLE);
		} else {
			// The stored bitmap goes through the same path, so it is saved only when no image file
			// exists yet, then shown.
			onImageRetrieved(CurrentUser.getInstance().getProfileBitmap(getActivity()));
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Run on every resume, so a changed display name is shown when the fragment returns.
		applyFonts();
		showUserName();
	}
}
