/*
 * Lets the user choose a single picture for a rating poll, from the gallery (request 101) or the
 * camera (request 201), and records its path and Uri in the static pollModel. Before a capture,
 * createImageFile makes a file in the public Pictures directory and remembers it in photoFile and
 * photoPath, which survive recreation through the instance state. onActivityResult decodes a
 * preview into pictureView and fills the model. For a cancelled capture it deletes the file that
 * was created before launch.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.model.RatingPictureOptionModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PollOptionsRatingFragment extends Fragment implements
		View.OnClickListener {

	private ImageView pictureView;
	private ImageButton addPicButton;
	private ImageButton cameraButton;
	private TextView instructionsText;
	private TypefaceProvider fontHelper = null;
	/**
	 * Static, so the chosen picture is shared by every instance in the process until
	 * AskFragment clears it after a submit or when it makes a new, empty form.
	 */
	public static RatingPictureOptionModel pollModel;
	private View rootView; 
	
	/**
	 * The target of the pending camera capture, cleared once its result has been handled or
	 * cancelled.
	 */
	File photoFile = null;
	/**
	 * An empty string means no capture is pending. It is persisted in onSaveInstanceState.
	 */
	String photoPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path is restored only if it was saved, and the File is rebuilt only for a non-empty
		// path, so photoFile stays null when nothing was pending.
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			photoPath = savedInstanceState.getString("photoPath");
			if (!photoPath.isEmpty())
				photoFile = new File(photoPath);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_ask_rating_poll_options, container, false);
		instructionsText = (TextView) rootView
				.findViewById(R.id.rating_poll_fragment_instructions);
		pictureView = (ImageView) rootView
				.findViewById(R.id.rating_poll_fragment_pic_option);
		addPicButton = (ImageButton) rootView
				.findViewById(R.id.rating_poll_fragment_add_pic);
		cameraButton = (ImageButton) rootView
				.findViewById(R.id.rating_poll_fragment_camera);
		addPicButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);

		// Runs after the views are bound because applyTypeface sets the typeface on
		// instructionsText.
		applyTypeface();
		return rootView;
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.rating_poll_fragment_add_pic:
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 101);
			break;
		case R.id.rating_poll_fragment_camera:
			// A capture is launched only if the device has a camera, an app can handle the intent
			// and the output file was created. A failure to create the file shows a toast.
			PackageManager packageManager = getActivity().getPackageManager();
			if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Ensure that there's a camera activity to handle the intent
				if (takePictureIntent.resolveActivity(packageManager) != null) {
					// Create the File where the photo should go
					try {
						photoFile = createImageFile();
						// Continue only if the File was successfully created
						if (photoFile != null) {
							// EXTRA_OUTPUT makes the camera write into photoFile, so the 201
							// result branch decodes from photoPath instead of the returned Intent.
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photoFile));
							startActivityForResult(takePictureIntent, 201);
						}
					} catch (Exception ex) {
						ex.printStackTrace();						
						Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_save_photo), Toast.LENGTH_SHORT).show();						
					}
				}
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_camera),
						Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}

	}

	/**
	 * Looks up the file path in the first row of the DATA column for the picked Uri. The finally
	 * block closes the cursor on every path.
	 */
	public static String getPathFromUri(Intent data, Context context) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		try {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			return picturePath;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The provider is created once per instance. If loading the font fails, the instruction text
	 * keeps its default typeface.
	 */
	private void applyTypeface() {
		if (fontHelper == null) {
			fontHelper = new TypefaceProvider(getActivity());
		}
		try {			
			Typeface normalFont = fontHelper.getTypeface();			
			this.instructionsText.setTypeface(normalFont);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The name starts with a yyyyMMdd_HHmmss_ prefix, and createTempFile adds a unique part before
	 * .jpg. It also sets photoPath, which the result handler and onSaveInstanceState read.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.ENGLISH).format(new Date());
		String imageFileName = timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);
		photoPath = image.getPath();
		return image;
	}

	private Bitmap getScaledBitmap() {
		// Get the dimensions of the View
		int targetW = pictureView.getWidth();
		int targetH = pictureView.getHeight();

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A bounds-only decode gives the photo's width and height without loading its pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = (targetW > 0 && targetH > 0)
				? Math.min(photoW / targetW, photoH / targetH) : 1;

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		return BitmapFactory.decodeFile(photoPath, bmOptions);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 is RESULT_CANCELED. Only a cancelled capture leaves behind a file to
		// delete. A cancelled pick needs no cleanup.
		if (resultCode == 0) {
			if (requestCode == 201 && photoFile != null) {
				photoFile.delete();
				photoFile = null;
				photoPath = "";
			}
			return;
		}

		try {
			// Created lazily so a cleared model is rebuilt on the next picture. The 201 branch
			// relies on this for a non-null model.
			if (pollModel == null)
				pollModel = new RatingPictureOptionModel();
			switch (requestCode) {
			case 101: {
				String path = getPathFromUri(data, getActivity());
				if (!path.isEmpty()) {
					
					// An invalid file is rejected before decoding, and the current picture stays
					// in place.
					if (!CommonUtils.isValidImage(path)) {
						Toast.makeText(getActivity(),
								getActivity().getString(R.string.invalid_image_selected), Toast.LENGTH_SHORT)
								.show();
						break;
					}

					// Now load the bitmap
					Bitmap bitmap = null;
					try {
						bitmap = CommonUtils.loadScaledBitmap(getActivity(),
								data.getData(), 175);
					} catch (FileNotFoundException ex) {
						ex.printStackTrace();
						Crashlytics.logException(ex);
						Crashlytics.setString("current_action",
								"PollOptionsRatingFragment::onActivityResult::FileNotFoundException");
						break;
					} catch (Throwable t) {						
						Crashlytics.logException(t);
						Crashlytics.setString("current_action",
								"PollOptionsRatingFragment::onActivityResult::Throwable");
						Toast.makeText(getActivity(), getActivity().getText(R.string.error_image_too_large),
								Toast.LENGTH_SHORT).show();
						break;
					}

					if (pollModel == null)
						pollModel = new RatingPictureOptionModel();
					// The preview and the model change together and only on a successful decode.
					if (bitmap != null) {
						pictureView.setImageBitmap(bitmap);	
						pollModel.setPath(path);
						pollModel.setUri(data.getData());
					}
				}
				break;
			}
			case 201: {				
					// Decodes the captured file, records it, then clears the pending-capture
					// fields.
					pictureView.setImageBitmap(getScaledBitmap());	
					pollModel.setPath(photoPath);
					pollModel.setUri(Uri.fromFile(photoFile));
					photoPath = "";
					photoFile = null;
				break;
			}
			default:
				break;
			}

		} catch (Exception ex) {
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action",
					"PollOptionsRatingFragment::onActivityResult::General Exception");
			Toast.makeText(
					getActivity(),
					getActivity().getText(
							R.string.error_choose_different_picture),
					Toast.LENGTH_SHORT).show();
		} catch (Throwable t) {
			Crashlytics.logException(t);
			Crashlytics.setString("current_action",
					"PollOptionsRatingFragment::onActivityResult::General Throwable");
		}
	}

}
