/*
 * Shows a form for a new district: a name, a description, an optional picked image and, when
 * enabled, a private flag. Clicks go through onClick; the image controls launch the system picker
 * with request code 1, and onActivityResult loads a scaled bitmap into profileBitmap. Submitting
 * checks isCreating, validates both fields, builds a Group from the form and the current user, and
 * hands it to an InsertDistrictTask. The task's callback, onDistrictCreated, reports the outcome,
 * stores the result in CustomDistrictsFragment.selectedDistrict and finishes the host activity.
 * onCreateView must run first, since every handler uses the widget fields it fills.
 */
package com.zenvirio.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.AppConstants;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.j.model.Group;
import com.zenvirio.listeners.DistrictCreatedListener;
import com.zenvirio.model.CurrentUser;
import com.zenvirio.task.InsertDistrictTask;

/**
 * A fragment for creating a district.
 */
public class CreateDistrictFragment extends Fragment implements View.OnClickListener, DistrictCreatedListener {

	private View rootView = null;
	private ImageView profileImageView = null;
	private ImageButton addImageButton = null;
	private EditText nameField = null;
	private EditText descriptionField = null;
	private TextView privacyInfoText = null;
	private TextView privateLabel = null;
	private ImageButton makePrivateButton = null;
	private ImageButton privacyInfoButton = null;
	/**
	 * Flipped by the make-private button and copied into the district by buildDistrict; starts
	 * false, meaning public.
	 */
	private boolean isPrivate = false;
	private ImageButton submitButton = null;
	/**
	 * Scaled bitmap from the last successful image pick. It stays null if nothing was picked, and
	 * buildDistrict then sets no image.
	 */
	private Bitmap profileBitmap = null;

	private TypefaceProvider typefaces = null;

	// state variables
	private boolean isCreating = false;

	// background task for inserting a district
	private InsertDistrictTask createTask = null;


	/**
	 * Retrieves the image path for the selected image's Uri from the MediaStore.
	 * 
	 * @param pickResult the picker intent result
	 * @param context the calling activity instance
	 * @return image file path
	 */
	private static String getImagePath(Intent pickResult, Context context) {
		// Queries the content resolver for the DATA column of the picked Uri and reads the first
		// row. The finally block closes the cursor even when reading throws.
		Uri selectedImageUri = pickResult.getData();
		
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
	    Cursor cursor = context.getContentResolver().query(selectedImageUri, 
	    	filePathColumn, null, null, null);
		try {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String imagePath = cursor.getString(columnIndex);
			return imagePath;
		} finally {
			cursor.close();
		}
	}


	/**
	 * Applies the custom typeface to the text widgets.
	 */
	private void applyFonts() {
		// Creates the provider from the host activity on first use. Any failure is logged, and the
		// widgets keep their default fonts.
		try {
			if (this.typefaces == null)
				this.typefaces = new TypefaceProvider(this.getActivity());
			Typeface nameFont = this.typefaces.getTypeface();

			this.nameField.setTypeface(nameFont);
			this.descriptionField.setTypeface(nameFont);
			this.privateLabel.setTypeface(nameFont);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "CreateDistrictFragment::setFonts");
		}
	}


	/**
	 * Hides the Make-Private and Privacy-Info widgets when private districts are disabled.
	 */
	private void updateControlsVisibility() {
		try {
			// With the flag off, GONE removes all three privacy controls from the layout instead
			// of leaving empty space. The else branch restores them when the flag is on.
			if (!AppConstants.privateDistrictsEnabled) {
				this.makePrivateButton.setVisibility(View.GONE);
				this.privacyInfoButton.setVisibility(View.GONE);
				this.privateLabel.setVisibility(View.GONE);
			} else {
				this.makePrivateButton.setVisibility(View.VISIBLE);
				this.privacyInfoButton.setVisibility(View.VISIBLE);
				this.privateLabel.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "CreateDistrictFragment::setValues");
		}
	}


	/**
	 * Starts the background task that inserts the district.
	 * 
	 * @param district a fully-formed district for insertion
	 */
	private void startCreateTask(Group district) {
		try {
			// isCreating is set before execute so that further submits are ignored while the task
			// runs. If starting the task throws, a toast is shown and the flag is reset so the
			// user can try again.
			this.isCreating = true;
			this.createTask = new InsertDistrictTask(this.getActivity());
			// The task reports back through this public listener field, which calls
			// onDistrictCreated on this fragment.
			this.createTask.listener = this;
			this.createTask.execute(district);
		} catch (Exception e) {
			Toast.makeText(this.getActivity(), 
				this.getActivity().getString(R.string.error_could_not_create_district), Toast.LENGTH_SHORT)
				.show();
			this.isCreating = false;
		}
	}


	/**
	 * Validates the user input and if user input reaches beyond minimum criteria, constructs the
	 * district and starts the background job that inserts it.
	 */
	private void submitDistrict() {
		// Blocks a second submission while an insert task is in flight.
		if (this.isCreating)
			return;

		try {
			if (this.isInputValid()) {
				Group district = this.buildDistrict();
				
				// buildDistrict returns null on failure. Throwing here sends that case down the
				// same log-and-toast path as any other error.
				if (district == null)
					throw new NullPointerException();

				this.startCreateTask(district);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "CreateDistrictFragment::createDistrict");
			Toast.makeText(this.getActivity(), 
				this.getActivity().getString(R.string.error_could_not_create_district), Toast.LENGTH_SHORT)
			.show();
		}
	}


	/**
	 * @return true if both the name and the description are non-blank and at least 5 characters long
	 */
	private boolean isInputValid() {
		// Stays false unless every check passes. An exception is logged and also counts as invalid
		// input.
		boolean valid = false;
		
		try {
			String name = this.nameField.getText().toString();
			String description = this.descriptionField.getText().toString();
			boolean validated = true;
			
            // A name fails when it is empty, blank or shorter than 5 characters; both failures
            // show the same message. "Food" (4) fails and "Foods" (5) passes. Length is taken
            // before any trimming, so surrounding spaces count toward it.
            if (name.isEmpty() || CommonUtils.isBlank(name)) {
            	CharSequence error = this.getResources().getText(R.string.mandatory_district_name);
            	this.nameField.setError(error);
            	validated = false;
            } else if (name.length() < 5) {
            	CharSequence error = this.getResources().getText(R.string.mandatory_district_name);
            	this.nameField.setError(error);
            	validated = false;
            }
            
            // The description is checked even when the name has failed, so both fields can show
            // errors at once. valid becomes true only in the last branch, reached when the
            // description passes and validated is still true.
            if (description.isEmpty() || CommonUtils.isBlank(description)) {
            	CharSequence error = this.getResources().getText(R.string.mandatory_district_description);
            	this.descriptionField.setError(error);
            } else if (description.length() < 5) {
            	CharSequence error = this.getResources().getText(R.string.mandatory_district_description);
            	this.descriptionField.setError(error);
            } else if (validated) {
            	valid = true;
            }
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "CreateDistrictFragment::isValidated");
		}
		
		return valid;
	}


	/**
	 * @return a district built from the user input for insertion, or null on failure
	 */
	private Group buildDistrict() {
		Group district = null;

		try {
			// The new district starts active, not deleted, with zero members and zero polls, and
			// is stamped with the current time in milliseconds.
			district = new Group();
			district.setActive(true);
			district.setCreatedTimestamp(System.currentTimeMillis());

			// With no current user, the throw jumps to the catch, which returns null.
			if (CurrentUser.getInstance() == null)
				throw new NullPointerException();

			district.setCreatorEmail(CurrentUser.getInstance().getEmail());

			district.setDeleted(false);
			district.setDescription(this.descriptionField.getText().toString());
			// A district may have no picture: without a picked image none is set.
			if (this.profileBitmap != null)
				district.setGroupImage(CommonUtils.convertBitmapToByteArray(this.profileBitmap));
			district.setMemberCount(0);
			district.setName(this.nameField.getText().toString());
			district.setPollCount(0);
			district.setPrivateFlag(this.isPrivate);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Crashlytics.setString("current_action", "CreateDistrictFragment::constructDistrictForInsertion");
			district = null;
		}

		return district;
	}


	/**
	 * Called by the InsertDistrictTask once the district insertion has finished.
	 * 
	 * @param newDistrict the inserted district, or null on failure
	 */
	@Override
	public void onDistrictCreated(Group newDistrict) {
		if (newDistrict == null) {
			Toast.makeText(this.getActivity(), 
				this.getActivity().getString(R.string.error_could_not_create_district), Toast.LENGTH_SHORT)
			.show();
			this.getActivity().setResult(Activity.RESULT_CANCELED);
			// On failure the shared static selection is set to null and the activity finishes with
			// RESULT_CANCELED. On success it holds the new district and the result is RESULT_OK.
			CustomDistrictsFragment.selectedDistrict = newDistrict;
			this.getActivity().finish();
		} else {
			Toast.makeText(this.getActivity(), 
				this.getActivity().getString(R.string.district_created), Toast.LENGTH_SHORT)
			.show();			
			this.getActivity().setResult(Activity.RESULT_OK);
			CustomDistrictsFragment.selectedDistrict = newDistrict;
			this.getActivity().finish();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the current image and profileBitmap unchanged.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		
		Bitmap profileBitmapT = null;
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Request code 1 matches the picker launched from onClick.
				case 1: {
					try {
						String filePath = CreateDistrictFragment.getImagePath(data, this.getActivity());
						if (filePath == null || !filePath.isEmpty()) {
							// An image that CommonUtils rejects raises a toast and leaves
							// profileBitmap unchanged.
							if (!CommonUtils.isValidImage(this.getActivity(), data.getData(), filePath)) {
								Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.invalid_image_selected), 
									Toast.LENGTH_SHORT).show();
								break;
							}
							
							// The bitmap is shown and stored only after loadScaledBitmap, called
							// with 175, returns. If loading throws, the previous image stays.
							profileBitmapT = CommonUtils.loadScaledBitmap(this.getActivity(), data.getData(), 175);
							this.profileImageView.setImageBitmap(profileBitmapT);
							this.profileBitmap = profileBitmapT;
						}
					} catch (Exception e) {
						e.printStackTrace();
				        Crashlytics.logException(e);
				        Crashlytics.setString("current_action", "CreateDistrictFragment::onActivityResult");
					}
					break;
				}
			}
		}
	}


	/**
	 * Intercepts clicks performed and invokes the appropriate method.
	 */
	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
			// The profile image and the add-image button both open the gallery picker.
			case R.id.create_district_profile_image:
			case R.id.create_district_add_image: {
				Intent pickImageIntent = new Intent(Intent.ACTION_PICK, 
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				this.startActivityForResult(pickImageIntent, 1);
				break;
			}
			case R.id.create_district_make_private_button: {
				// Each tap flips isPrivate. An orange background marks the district private and
				// green marks it public.
				if (this.isPrivate) {
					this.isPrivate = false;
					this.makePrivateButton.setBackground(this.getActivity().getResources().getDrawable(
							R.drawable.action_icon_background_green_medium));
				} else {
					this.isPrivate = true;
					this.makePrivateButton.setBackground(this.getActivity().getResources().getDrawable(
							R.drawable.action_icon_background_orange));
				}
				break;
			}
			case R.id.create_district_privacy_info_button: {
				// Each tap switches the privacy explanation between VISIBLE and GONE.
				if (this.privacyInfoText.getVisibility() == View.VISIBLE)
					this.privacyInfoText.setVisibility(View.GONE);
				else
					this.privacyInfoText.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.create_district_submit: {
				this.submitDistrict();
				break;
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		this.rootView = inflater.inflate(R.layout.fragment_create_district, container, false);
		
		this.profileImageView = (ImageView) this.rootView.findViewById(R.id.create_district_profile_image);
		this.profileImageView.setOnClickListener(this);
		this.addImageButton = (ImageButton) this.rootView.findViewById(R.id.create_district_add_image);
		this.addImageButton.setOnClickListener(this);
		this.nameField = (EditText) this.rootView.findViewById(R.id.create_district_name);
		this.descriptionField = (EditText) this.rootView.findViewById(R.id.create_district_description);
		this.privateLabel = (TextView) this.rootView.findViewById(R.id.create_district_make_private);
		this.makePrivateButton = (ImageButton) this.rootView.findViewById(R.id.create_district_make_private_button);
		this.makePrivateButton.setOnClickListener(this);
		this.privacyInfoButton = (ImageButton) this.rootView.findViewById(R.id.create_district_privacy_info_button);
		this.privacyInfoButton.setOnClickListener(this);
		this.privacyInfoText = (TextView) this.rootView.findViewById(R.id.create_district_make_private_desc);
		this.submitButton = (ImageButton) this.rootView.findViewById(R.id.create_district_submit);
		this.submitButton.setOnClickListener(this);
		
		// Fonts and visibility are set only after every widget field has been found, since both
		// methods use those fields.
		this.applyFonts();
		this.updateControlsVisibility();
		
		return this.rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
	}
}
