/*
 * Builds the options step of a poll that has a picture as its subject. The user sets the subject
 * picture and then chooses either text options or up to three picture options. Each picture slot
 * can be filled from the gallery or the camera, and the request code says which: 100 is the
 * subject from the gallery, 101 to 103 are options one to three from the gallery, and adding 100
 * gives the matching camera request. onActivityResult sends each code to its preview view and
 * writes the path and Uri into the static subjectPicture or pictureOptions. A single pending temp
 * file serves all four camera buttons, and its path is saved and restored across recreation.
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
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvirio.R;
import com.zenvirio.app.CommonUtils;
import com.zenvirio.app.TypefaceProvider;
import com.zenvirio.model.PictureOptionModel;
import com.zenvirio.model.RatingPictureOptionModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This fragment is used to display picture subjects with options for a poll (text or picture).
 *
 */
public class PollOptionsPictureSubjectFragment extends Fragment implements View.OnClickListener {

    private View rootView = null;
    private TextView instructionsView  = null;
    /**
     * Pressing this hides the picture-options scroller and shows the text-options layout.
     */
    private Button textButton = null;
    private Button picturesButton = null;
    /**
     * Preview for the subject picture, filled by requests 100 and 200.
     */
    private ImageView subjectPicView = null;
    /**
     * Preview for option one, filled by requests 101 and 201; decodeScaledBitmap also uses its
     * size to scale every camera photo.
     */
    private ImageView pictureOption1View = null;
    private ImageView pictureOption2View = null;
    private ImageView pictureOption3View = null;
    private ImageButton addSubjectPicButton = null;
    private ImageButton subjectCameraButton = null;
    private ImageButton option1AddPicButton = null;
    private ImageButton option1CameraButton = null;
    private ImageButton option2AddPicButton = null;
    private ImageButton option2CameraButton = null;
    private ImageButton option3AddPicButton = null;
    private ImageButton option3CameraButton = null;
    /**
     * Shown only after the text button is pressed.
     */
    private LinearLayout textOptionsLayout = null;
    /**
     * Shown only after the pictures button is pressed.
     */
    private HorizontalScrollView pictureOptionsScroller = null;
    private TypefaceProvider typefaceLoader = null;

    /**
     * Static, so these are shared by every instance until AskFragment clears them after a submit or
     * when it makes a new, empty form. Both models are created lazily on the first result that was not
     * cancelled.
     */
    public static RatingPictureOptionModel subjectPicture = null;
    public static PictureOptionModel pictureOptions = null;
    /**
     * -1 while neither the text nor the pictures button has been pressed since the last reset;
     * onClick sets 0 or 1, and the value is static, so it outlives this view.
     */
    public static int selectedOptionType = -1;

    /**
     * The one output file for whichever camera request (200 to 203) is pending. Starting a second
     * capture before the first returns replaces it, so only the most recent capture's file is
     * tracked.
     */
    File tempImageFile = null;
    /**
     * Path of that file, empty when nothing is pending; it is the only state saved across
     * recreation.
     */
    String tempImagePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a capture that was pending when the activity was destroyed, so a later result
        // from 200 to 203 can still read the photo; an empty or missing value means none was
        // pending.
        if (savedInstanceState != null) {
            String savedPath = savedInstanceState.getString("tempImagePath");
            if (savedPath != null && !savedPath.isEmpty()) {
                tempImagePath = savedPath;
                tempImageFile = new File(savedPath);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when empty, which onCreate reads as nothing pending.
        outState.putString("tempImagePath", tempImagePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Every button below sends its clicks to onClick, which switches on the view id.
        rootView = inflater.inflate(R.layout.fragment_ask_picture_subject_poll_options, container, false);
        instructionsView = (TextView) rootView.findViewById(R.id.picture_subject_poll_fragment_instructions);
        subjectPicView = (ImageView) rootView.findViewById(R.id.picture_subject_poll_subject_pic);

        addSubjectPicButton = (ImageButton) rootView.findViewById(R.id.picture_subject_poll_add_subject_pic);
        subjectCameraButton = (ImageButton) rootView.findViewById(R.id.picture_subject_poll_subject_pic_camera);
        addSubjectPicButton.setOnClickListener(this);
        subjectCameraButton.setOnClickListener(this);

        textButton = (Button) rootView.findViewById(R.id.picture_subject_poll_fragment_text_button);
        textButton.setOnClickListener(this);
        picturesButton = (Button) rootView.findViewById(R.id.picture_subject_poll_fragment_pictures_button);
        picturesButton.setOnClickListener(this);
        textOptionsLayout = (LinearLayout) rootView.findViewById(R.id.picture_subject_poll_options_text_options);
        pictureOptionsScroller = (HorizontalScrollView) rootView.findViewById(R.id.picture_subject_poll_picture_options_scroller);

        pictureOption1View = (ImageView) rootView.findViewById(R.id.picture_subject_poll_pic_option_1);
        option1AddPicButton = (ImageButton) rootView.findViewById(R.id.picture_subject_poll_pic_option_1_add_pic);
        option1CameraButton = (ImageButton) rootView.findViewById(R.id.picture_subject_poll_pic_option_1_camera);
        pictureOption2View = (ImageView) rootView.findViewById(R.id.picture_subject_poll_pic_option_2);
        option2AddPicButton = (ImageButton) rootView.findViewById(R.id.picture_subject_poll_pic_option_2_add_pic);
        option2CameraButton = (ImageButton) rootView.findViewById(R.id.picture_subject_poll_pic_option_2_camera);

        pictureOption3View = (ImageView) rootView.findViewById(R.id.picture_subject_poll_pic_option_3);
        option3AddPicButton = (ImageButton) rootView.findViewById(R.id.picture_subject_poll_pic_option_3_add_pic);
        option3CameraButton = (ImageButton) rootView.findViewById(R.id.picture_subject_poll_pic_option_3_camera);

        option1AddPicButton.setOnClickListener(this);
        option1CameraButton.setOnClickListener(this);
        option2AddPicButton.setOnClickListener(this);
        option2CameraButton.setOnClickListener(this);
        option3AddPicButton.setOnClickListener(this);
        option3CameraButton.setOnClickListener(this);

        applyTypeface();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture_subject_poll_add_subject_pic: {
                Intent picIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request 100: the subject picture from the gallery.
                startActivityForResult(picIntent, 100);
                break;
            }
            case R.id.picture_subject_poll_subject_pic_camera: {
                PackageManager pm = getActivity().getPackageManager();

                // The camera branches all follow the same steps: check for a camera, make sure an
                // app can handle the capture, create the output file, then start the activity.
                // Only the request code differs. With no camera a toast is shown, and if no app
                // resolves the click does nothing.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if (cameraIntent.resolveActivity(pm) != null) {
                        // Create the File where the photo should go
                        try {
                            // The file has to exist before EXTRA_OUTPUT points the camera app at
                            // it; the result later reads the photo back through tempImagePath.
                            tempImageFile = createImageFile();

                            if (tempImageFile != null) {
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
                                // Request 200: the subject picture from the camera.
                                startActivityForResult(cameraIntent, 200);
                            }

                        } catch (Exception e) {
                            // createTempFile failures land here, and the camera is not started.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_save_photo),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_camera),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.picture_subject_poll_fragment_text_button: {
                // 0: text options
                selectedOptionType = 0;

                // Only one of the two option areas is visible at a time, and the choice is
                // recorded in selectedOptionType.
                pictureOptionsScroller.setVisibility(LinearLayout.GONE);
                textOptionsLayout.setVisibility(LinearLayout.VISIBLE);

                // Moves focus into the area that was just shown.
                textOptionsLayout.requestFocus();
                break;
            }
            case R.id.picture_subject_poll_fragment_pictures_button: {
                // 1: picture options
                selectedOptionType = 1;

                // Mirror of the text case: the text layout is hidden and the picture scroller
                // shown.
                textOptionsLayout.setVisibility(LinearLayout.GONE);
                pictureOptionsScroller.setVisibility(LinearLayout.VISIBLE);

                pictureOptionsScroller.requestFocus();
                break;
            }
            case R.id.picture_subject_poll_pic_option_1_add_pic: {
                Intent picIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request 101: option one from the gallery.
                startActivityForResult(picIntent, 101);
                break;
            }
            case R.id.picture_subject_poll_pic_option_1_camera: {
                PackageManager pm = getActivity().getPackageManager();

                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if (cameraIntent.resolveActivity(pm) != null) {
                        // Create the File where the photo should go
                        try {
                            tempImageFile = createImageFile();

                            if (tempImageFile != null) {
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
                                // Request 201: option one from the camera.
                                startActivityForResult(cameraIntent, 201);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_save_photo),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_camera),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.picture_subject_poll_pic_option_2_add_pic: {
                Intent picIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request 102: option two from the gallery.
                startActivityForResult(picIntent, 102);
                break;
            }
            case R.id.picture_subject_poll_pic_option_2_camera: {
                PackageManager pm = getActivity().getPackageManager();

                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if (cameraIntent.resolveActivity(pm) != null) {
                        // Create the File where the photo should go
                        try {
                            tempImageFile = createImageFile();

                            if (tempImageFile != null) {
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
                                // Request 202: option two from the camera.
                                startActivityForResult(cameraIntent, 202);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_save_photo),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_camera),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.picture_subject_poll_pic_option_3_add_pic: {
                Intent picIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request 103: option three from the gallery.
                startActivityForResult(picIntent, 103);
                break;
            }
            case R.id.picture_subject_poll_pic_option_3_camera: {
                PackageManager pm = getActivity().getPackageManager();

                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if (cameraIntent.resolveActivity(pm) != null) {
                        // Create the File where the photo should go
                        try {
                            tempImageFile = createImageFile();

                            if (tempImageFile != null) {
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
                                // Request 203: option three from the camera.
                                startActivityForResult(cameraIntent, 203);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.error_could_not_save_photo),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_camera),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Apply our typeface.
     **/
    private void applyTypeface() {
        // The loader is created once and reused if onCreateView runs again.
        if(typefaceLoader == null) {
            typefaceLoader = new TypefaceProvider(getActivity());
        }

        try {
            Typeface materialTypeface = typefaceLoader.getMaterialTypeface();

            instructionsView.setTypeface(materialTypeface);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the selected image path
     */
    public static String getImagePath(Intent data, Context context) {

        // Turns the picked content Uri into the file path MediaStore keeps for it, by querying
        // only the DATA column and reading the first row.
        Uri selected = data.getData();
        String[] projection = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query(selected, projection, null, null,
                null);
        try {
            cursor.moveToFirst();

            String imgPath = cursor.getString(cursor.getColumnIndex(projection[0]));

            return imgPath;
        } finally {
            // Runs after the return value has been computed, so the cursor is closed on success
            // and on failure alike.
            cursor.close();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = timeStamp + "_";
        // The generated part that createTempFile puts between the timestamp prefix and ".jpg"
        // keeps names distinct even for captures made within the same second; the empty file is
        // created in the shared Pictures directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      /* directory */
        );
        // Side effect that onActivityResult and onSaveInstanceState depend on.
        tempImagePath = image.getPath();
        return image;
    }

    /**
     * Sizes by option one's view for every camera request, including the subject (200) and options
     * two and three. If that view has a zero width or height, the photo is decoded without
     * scaling.
     */
    private Bitmap decodeScaledBitmap() {
        // The size is read when the result arrives; before layout it is zero.
        int targetW = pictureOption1View.getWidth();
        int targetH = pictureOption1View.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(tempImagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;
        if (targetW > 0 && targetH > 0) {
            // Integer division, for example a 4000x3000 photo and a 300x300 view gives min(13, 10)
            // = 10.
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // The decoder rounds the factor down to a power of two, so 10 acts as 8 (a 500x375
        // result), and a factor below 1, from a photo smaller than the view, acts as 1.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        return BitmapFactory.decodeFile(tempImagePath, bmOptions);
    }

    /**
     * Method invoked when user selects poll picture option.
     *
     * Called once returns from the gallery or the camera
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is 0, so every other result code, RESULT_OK (-1) included, goes on to
        // the switch.
        if (resultCode != 0) {
            try {
                // Both models are created before the switch so that the camera cases 200 to 203
                // can call their setters without null checks.
                if(pictureOptions == null) {
                    pictureOptions = new PictureOptionModel();
                }

                if(subjectPicture == null) {
                    subjectPicture = new RatingPictureOptionModel();
                }

                switch(requestCode) {
                    case 100: {
                        // The path goes to the validity check and into the model, while the
                        // preview bitmap is loaded through the content Uri.
                        String imagepath = getImagePath(data, getActivity());
                        if (!imagepath.isEmpty()) {
                            if (!CommonUtils.isValidImage(imagepath)) {
                                Toast.makeText(getActivity(),
                                        getActivity().getString(R.string.invalid_image_selected),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Bitmap rating;
                                try {
                                    rating = CommonUtils.loadScaledBitmap(getActivity(), data.getData(), 175);
                                } catch (FileNotFoundException ex) {
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                    Crashlytics.setString("current_action", "PollOptionsPictureSubjectFragment::onActivityResult::FileNotFoundException");
                                    // This break leaves the outer request switch, so the subject
                                    // preview and model keep their earlier values, and no toast is
                                    // shown.
                                    break;
                                } catch (Throwable ex) {
                                    Crashlytics.logException(ex);
                                    Crashlytics.setString("current_action", "PollOptionsPictureSubjectFragment::onActivityResult::Throwable");
                                    // Throwable includes an OutOfMemoryError while decoding, which
                                    // the user sees as an image that is too large.
                                    Toast.makeText(getActivity(), getActivity().getText(R.string.error_image_too_large), Toast.LENGTH_SHORT).show();
                                    break;
                                }

                                if (subjectPicture == null) {
                                    subjectPicture = new RatingPictureOptionModel();
                                }

                                // A null bitmap leaves any earlier subject picture in place.
                                if (rating != null) {
                                    subjectPicView.setImageBitmap(rating);
                                    subjectPicture.setPath(imagepath);
                                    subjectPicture.setUri(data.getData());
                                }
                            }
                        }
                        break;
                    }

                    // Poll Options
                    case 101:
                    // The three gallery option requests share the same loading path, and the inner
                    // switch below picks the slot.
                    case 102:
                    case 103: {
                        // Same flow as case 100: look up the path, validate it, then load a scaled
                        // bitmap from the Uri.
                        String imagepath = getImagePath(data, getActivity());
                        if (!imagepath.isEmpty()) {
                            if (!CommonUtils.isValidImage(imagepath)) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.invalid_image_selected), Toast.LENGTH_SHORT).show();
                            } else {
                                Bitmap rating;
                                try {
                                    rating = CommonUtils.loadScaledBitmap(getActivity(), data.getData(), 175);
                                } catch (FileNotFoundException ex) {
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                    Crashlytics.setString("current_action", "PollOptionsPictureSubjectFragment::onActivityResult::FileNotFoundException");
                                    // Leaves the outer switch without touching any option slot.
                                    break;
                                } catch (Throwable ex) {
                                    Crashlytics.logException(ex);
                                    Crashlytics.setString("current_action", "PollOptionsPictureSubjectFragment::onActivityResult::Throwable");
                                    Toast.makeText(getActivity(), getActivity().getText(R.string.error_image_too_large), Toast.LENGTH_SHORT).show();
                                    break;
                                }

                                if (pictureOptions == null) {
                                    pictureOptions = new PictureOptionModel();
                                }

                                // The request code picks both the preview view and the setter
                                // pair, so each option slot is updated only by its own code.
                                switch (requestCode) {
                                    case 101:
                                        // A null bitmap keeps that slot's earlier picture.
                                        if (rating != null) {
                                            pictureOption1View.setImageBitmap(rating);
                                            pictureOptions.setOptionOnePath(imagepath);
                                            pictureOptions.setOptionOneUri(data.getData());
                                        }

                                        break;
                                    case 102:
                                        if (rating != null) {
                                            pictureOption2View.setImageBitmap(rating);
                                            pictureOptions.setOptionTwoPath(imagepath);
                                            pictureOptions.setOptionTwoUri(data.getData());
                                        }

                                        break;
                                    case 103:
                                        if (rating != null) {
                                            pictureOption3View.setImageBitmap(rating);
                                            pictureOptions.setOptionThreePath(imagepath);
                                            pictureOptions.setOptionThreeUri(data.getData());
                                        }

                                        break;
                                }
                            }
                        }
                        break;
                    }
                    case 200: {
                        // The photo is read from tempImagePath, which the matching onClick branch
                        // set, or which onCreate restored after recreation.
                        subjectPicView.setImageBitmap(decodeScaledBitmap());
                        subjectPicture.setPath(tempImagePath);
                        subjectPicture.setUri(Uri.fromFile(tempImageFile));

                        // Cleared once the capture has been consumed, so a later save or cancel
                        // does not see it as pending.
                        tempImagePath = "";
                        tempImageFile = null;
                        break;
                    }
                    case 201: {
                        // Cases 201 to 203 match case 200 except for the view and the setters of
                        // their option slot.
                        pictureOption1View.setImageBitmap(decodeScaledBitmap());
                        pictureOptions.setOptionOnePath(tempImagePath);
                        pictureOptions.setOptionOneUri(Uri.fromFile(tempImageFile));

                        tempImagePath = "";
                        tempImageFile = null;
                        break;
                    }
                    case 202: {
                        pictureOption2View.setImageBitmap(decodeScaledBitmap());
                        pictureOptions.setOptionTwoPath(tempImagePath);
                        pictureOptions.setOptionTwoUri(Uri.fromFile(tempImageFile));

                        tempImagePath = "";
                        tempImageFile = null;
                        break;
                    }
                    case 203: {
                        pictureOption3View.setImageBitmap(decodeScaledBitmap());
                        pictureOptions.setOptionThreePath(tempImagePath);
                        pictureOptions.setOptionThreeUri(Uri.fromFile(tempImageFile));

                        tempImagePath = "";
                        tempImageFile = null;
                        break;
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                Crashlytics.setString("current_action", "PollOptionsPictureSubjectFragment::onActivityResult::General Exception");

                // Only Exception shows a toast; the Throwable branch below only logs.
                Toast.makeText(getActivity(), getActivity().getText(R.string.error_choose_different_picture), Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                Crashlytics.logException(e);
                Crashlytics.setString("current_action", "PollOptionsPictureSubjectFragment::onActivityResult::General Throwable");
            }
        } else if (requestCode >= 200 && requestCode <= 203 && tempImageFile != null) {
            // A cancelled capture leaves the empty file from createImageFile behind; deleting it
            // keeps it out of the Pictures directory and clears the pending state.
            tempImageFile.delete();
            tempImagePath = "";
            tempImageFile = null;
        }
    }
}
