/*
 * Lets the user fill three picture options, each from the gallery or the camera, and records each
 * option's path and Uri in the static pollModel. onClick launches a gallery pick with request code
 * 101, 102 or 103, or a camera capture with 201, 202 or 203, where the last digit is the slot
 * number. Before a capture, createImageFile makes a file in the public Pictures directory and
 * remembers it in photoFile and photoPath. onActivityResult then decodes a preview into that
 * slot's ImageView and stores the path and Uri in pollModel. photoPath is saved in the instance
 * state, so a capture can still complete if the fragment is recreated while the camera app is
 * open.
 */
package com.zenvirio.app.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.model.PictureOptionModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PollOptionsPicturesFragment extends Fragment implements View.OnClickListener {

	private ImageView pictureOne;
	private ImageButton addPicOne;
	private ImageButton cameraOne;

	private ImageView pictureTwo;
	private ImageButton addPicTwo;
	private ImageButton cameraTwo;

	private ImageView pictureThree;
	private ImageButton addPicThree;
	private ImageButton cameraThree;
	/**
	 * Static, so the chosen pictures are shared by every instance in the process until
	 * AskFragment clears them after a submit or when it makes a new, empty form.
	 */
	public static PictureOptionModel pollModel;

	/**
	 * The target of the capture in progress. All three camera buttons share it, so only one
	 * capture can be pending at a time.
	 */
	File photoFile = null;
	/**
	 * An empty string means no capture is pending. onSaveInstanceState and onCreate carry it
	 * across recreation.
	 */
	String photoPath = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(
				R.layout.fragment_ask_picture_poll_options, container, false);
		pictureOne = (ImageView) rootView.findViewById(R.id.pic_option_1);
		addPicOne = (ImageButton) rootView
				.findViewById(R.id.pic_option_1_add_pic);
		cameraOne = (ImageButton) rootView
				.findViewById(R.id.pic_option_1_camera);

		pictureTwo = (ImageView) rootView.findViewById(R.id.pic_option_2);
		addPicTwo = (ImageButton) rootView
				.findViewById(R.id.pic_option_2_add_pic);
		cameraTwo = (ImageButton) rootView
				.findViewById(R.id.pic_option_2_camera);

		pictureThree = (ImageView) rootView.findViewById(R.id.pic_option_3);
		addPicThree = (ImageButton) rootView
				.findViewById(R.id.pic_option_3_add_pic);
		cameraThree = (ImageButton) rootView
				.findViewById(R.id.pic_option_3_camera);

		addPicOne.setOnClickListener(this);
		cameraOne.setOnClickListener(this);

		addPicTwo.setOnClickListener(this);
		cameraTwo.setOnClickListener(this);

		addPicThree.setOnClickListener(this);
		cameraThree.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Gallery picks use request codes 101 to 103, and the final digit tells onActivityResult
		// which slot to fill.
		case R.id.pic_option_1_add_pic:

			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 101);

			break;

		case R.id.pic_option_1_camera:
			// A capture is launched only if the device has a camera, an app can handle the intent
			// and the output file was created. Any failure shows a toast and launches nothing.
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
							// EXTRA_OUTPUT makes the camera write the full image into photoFile,
							// which is why the 20x result branches read photoPath and never look
							// at the returned Intent.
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
			break;

		case R.id.pic_option_2_add_pic:

			Intent intent2 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, 102);

			break;

		case R.id.pic_option_2_camera:
			PackageManager packageManager2 = getActivity().getPackageManager();
			if (packageManager2.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				Intent takePictureIntent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Ensure that there's a camera activity to handle the intent
				if (takePictureIntent2.resolveActivity(packageManager2) != null) {
					// Create the File where the photo should go
					try {
						photoFile = createImageFile();						
						// Continue only if the File was successfully created
						if (photoFile != null) {
							takePictureIntent2.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photoFile));
							startActivityForResult(takePictureIntent2, 202);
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
			break;

		case R.id.pic_option_3_add_pic:

			Intent intent3 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent3, 103);
			break;

		case R.id.pic_option_3_camera:
			PackageManager packageManager3 = getActivity().getPackageManager();
			if (packageManager3.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				Intent takePictureIntent3 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Ensure that there's a camera activity to handle the intent
				if (takePictureIntent3.resolveActivity(packageManager3) != null) {
					// Create the File where the photo should go
					try {
						photoFile = createImageFile();						
						// Continue only if the File was successfully created
						if (photoFile != null) {
							takePictureIntent3.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(photoFile));
							startActivityForResult(takePictureIntent3, 203);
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
			break;

		default:
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores a pending capture path so that onActivityResult, arriving after recreation, can
		// still read the photo. A missing or empty string leaves photoFile null.
		if (savedInstanceState != null) {
			String savedPath = savedInstanceState.getString("photoPath");
			if (savedPath != null && !savedPath.isEmpty()) {
				photoPath = savedPath;
				photoFile = new File(savedPath);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written even when empty, so a restored instance knows no capture was pending.
		outState.putString("photoPath", photoPath);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of 0 is RESULT_CANCELED. For a cancelled capture, the empty file created
		// before launch is deleted and the pending state cleared. A cancelled pick needs no
		// cleanup.
		if (resultCode == 0) {
			if (requestCode >= 201 && requestCode <= 203 && photoFile != null) {
				photoFile.delete();
				photoFile = null;
				photoPath = "";
			}
			return;
		}
		try {
			// Created lazily, so the first picture after pollModel has been cleared gets a fresh
			// model. This also guarantees the camera branches below find it non-null.
			if (pollModel == null)
				pollModel = new PictureOptionModel();
			switch (requestCode) {
			case 101:
			case 102:
			case 103: {
				// All three pick codes share this path, and the inner switch uses requestCode to
				// choose the slot.
				String path = getPathFromUri(data, getActivity());
				if (!path.isEmpty()) {
					// The path is checked before decoding, so a rejected file is never loaded and
					// the slot keeps its previous picture.
					if (!CommonUtils.isValidImage(path)) {
						Toast.makeText(getActivity(),
								getActivity().getString(R.string.invalid_image_selected), Toast.LENGTH_SHORT)
								.show();
						break;
					}
					// Now load the bitmap
					Bitmap bitmap = null;
					try {
						// Decodes from the content Uri, with 175 passed to CommonUtils as the size
						// argument, rather than from the resolved file path.
						bitmap = CommonUtils.loadScaledBitmap(getActivity(),
								data.getData(), 175);
					} catch (FileNotFoundException ex) {
						ex.printStackTrace();
						Crashlytics.logException(ex);
						Crashlytics.setString("current_action",
								"PollOptionsPicturesFragment::onActivityResult::FileNotFoundException");
						break;
					} catch (Throwable t) {						
						Crashlytics.logException(t);
						Crashlytics.setString("current_action",
								"PollOptionsPicturesFragment::onActivityResult::Throwable");
						Toast.makeText(getActivity(), getActivity().getText(R.string.error_image_too_large),
								Toast.LENGTH_SHORT).show();
						break;
					}
					if (pollModel == null)
						pollModel = new PictureOptionModel();
					switch (requestCode) {
					case 101:
						// The view and the model are updated together and only on a successful
						// decode, so they never point at different pictures.
						if (bitmap != null) {
							pictureOne.setImageBitmap(bitmap);
							pollModel.setOptionOnePath(path);
							pollModel.setOptionOneUri(data.getData());
						}
						break;
					case 102:
						if (bitmap != null) {
							pictureTwo.setImageBitmap(bitmap);
							pollModel.setOptionTwoPath(path);
							pollModel.setOptionTwoUri(data.getData());
						}
						break;
					case 103:
						if (bitmap != null) {
							pictureThree.setImageBitmap(bitmap);
							pollModel.setOptionThreePath(path);
							pollModel.setOptionThreeUri(data.getData());
						}
						break;
					default:
						break;
					}
				}
				break;
			}
			case 201:
			case 202:
			case 203: {
				// We were able to save the image.
				if (requestCode == 201) {
					pictureOne.setImageBitmap(getScaledBitmap());
					pollModel.setOptionOnePath(photoPath);
					pollModel.setOptionOneUri(Uri.fromFile(photoFile));
					photoPath = "";
					photoFile = null;
				} else if (requestCode == 202) {
					pictureTwo.setImageBitmap(getScaledBitmap());
					pollModel.setOptionTwoPath(photoPath);
					pollModel.setOptionTwoUri(Uri.fromFile(photoFile));
					photoPath = "";
					photoFile = null;
				} else {
					pictureThree.setImageBitmap(getScaledBitmap());
					pollModel.setOptionThreePath(photoPath);
					pollModel.setOptionThreeUri(Uri.fromFile(photoFile));
					photoPath = "";
					photoFile = null;
				}
				break;
			}
			default:break;
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			Crashlytics.setString("current_action",
					"PollOptionsPicturesFragment::onActivityResult::General Exception");
			Toast.makeText(
					getActivity(),
					getActivity().getText(
							R.string.error_choose_different_picture),
					Toast.LENGTH_SHORT).show();
		} catch (Throwable t) {
			Crashlytics.logException(t);
			Crashlytics.setString("current_action",
					"PollOptionsPicturesFragment::onActivityResult::General Throwable");
		}
	}

	/**
	 * Turns a content Uri into a file path by querying the DATA column and reading the first row.
	 * The finally block closes the cursor whether the read succeeds or throws.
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
	 * The name starts with a yyyyMMdd_HHmmss_ prefix, and createTempFile adds a unique part before
	 * .jpg, so two captures in the same second still get distinct files. It also sets photoPath as
	 * a side effect.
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

	/**
	 * Always measures pictureOne, whichever slot the photo will fill.
	 */
	private Bitmap getScaledBitmap() {
		// Get the dimensions of the View
		int targetW = pictureOne.getWidth();
		int targetH = pictureOne.getHeight();

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A bounds-only decode reads the image's width and height without allocating its pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = (targetW > 0 && targetH > 0) ? Math.min(photoW / targetW, photoH / targetH) : 1;

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		return BitmapFactory.decodeFile(photoPath, bmOptions);
	}

}
