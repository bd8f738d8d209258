/*
 * Lets the user attach one picture to a binary poll, either picked from the gallery (request 101)
 * or taken with the camera into a new temp file (request 201), next to two text option fields.
 * onClick starts the picker or the camera, and onActivityResult shows a scaled preview in
 * pictureView and stores the picture's path and Uri in the static pictureOption. While a capture
 * is pending, the target file's path lives in tempImagePath, which onSaveInstanceState and
 * onCreate carry across recreation so the later camera result can still find the photo. A
 * cancelled capture deletes the empty temp file.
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
import android.widget.EditText;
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

/**
 * This fragment is used to display the options of a binary poll.
 *
 */
public class PollOptionsBinaryFragment extends Fragment implements View.OnClickListener {

    private View rootView = null;
    private TextView instructionsView  = null;
    private ImageView pictureView  = null;
    private ImageButton addPicButton = null;
    private ImageButton cameraButton = null;
    private EditText textOption1 = null;
    private EditText textOption2 = null;
    /**
     * Created on the first applyTypeface call and reused if onCreateView runs again.
     */
    private TypefaceProvider typefaceLoader = null;

    /**
     * Static, so one choice is shared by every instance of this fragment until AskFragment clears it
     * after a submit or when it makes a new, empty form. It is created lazily on the first result that
     * was not cancelled.
     */
    public static RatingPictureOptionModel pictureOption = null;

    /**
     * Output file of the pending camera request 201. createImageFile sets it before the camera
     * starts, and it is cleared once that result is handled or cancelled.
     */
    File tempImageFile = null;
    /**
     * Path of that file, empty when no capture is pending; decodeScaledBitmap reads the photo from
     * it.
     */
    String tempImagePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can run while this fragment's activity is destroyed. Restoring the path
        // here lets the result for 201 find the photo, while a missing or empty value leaves both
        // fields at their defaults.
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
        // Saved even when empty, since onCreate treats empty as nothing pending.
        outState.putString("tempImagePath", tempImagePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_ask_binary_poll_options, container, false);
        instructionsView = (TextView) rootView.findViewById(R.id.binary_poll_fragment_instructions);
        pictureView = (ImageView) rootView.findViewById(R.id.binary_poll_fragment_pic_option);

        addPicButton = (ImageButton) rootView.findViewById(R.id.binary_poll_fragment_add_pic);
        cameraButton = (ImageButton) rootView.findViewById(R.id.binary_poll_fragment_camera);
        // Both buttons are handled by onClick, which switches on the clicked view's id.
        addPicButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        textOption1 = (EditText) rootView.findViewById(R.id.binary_poll_fragment_text_option_1);
        textOption2 = (EditText) rootView.findViewById(R.id.binary_poll_fragment_text_option_2);

        applyTypeface();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binary_poll_fragment_add_pic:
                // The picked item's content Uri comes back in the result data under request 101.
                Intent picIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picIntent, 101);
                break;
            case R.id.binary_poll_fragment_camera:
                PackageManager pm = getActivity().getPackageManager();

                // Checking the feature first and then resolveActivity keeps startActivityForResult
                // from being called with no app to handle the capture; if nothing resolves, the
                // click does nothing and shows no message.
                if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if(cameraIntent.resolveActivity(pm) != null) {
                        // Create the File where the photo should go
                        try {
                            // The file must exist before the intent is sent, because EXTRA_OUTPUT
                            // tells the camera app where to write the full-size photo; the result
                            // for 201 then reads it back from tempImagePath rather than from the
                            // returned data.
                            tempImageFile = createImageFile();

                            if(tempImageFile != null) {
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
                                startActivityForResult(cameraIntent, 201);
                            }

                        } catch (Exception e) {
                            // An IOException from createTempFile, such as an unwritable Pictures
                            // directory, ends up here, and no camera is started.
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

    /**
     * Apply our typeface.
     **/
    private void applyTypeface() {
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

        // Finds the file path MediaStore keeps for the picked content Uri by querying only the
        // DATA column and reading it from the first row.
        Uri selected = data.getData();
        String[] projection = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query(selected, projection, null, null,
                null);
        String imgPath;
        try {
            cursor.moveToFirst();

            imgPath = cursor.getString(cursor.getColumnIndex(projection[0]));
        } finally {
            // Runs whether or not the read throws, so the cursor is released in every case.
            cursor.close();
        }

        return imgPath;
    }

    /**
     * Makes the empty target file for a camera capture and records its path in tempImagePath as a
     * side effect.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = timeStamp + "_";
        // createTempFile puts a generated string between the timestamp prefix and ".jpg", so two
        // captures within the same second still get distinct files in the shared Pictures
        // directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      /* directory */
        );
        tempImagePath = image.getPath();
        return image;
    }

    /**
     * If pictureView has a zero width or height, the photo is decoded without scaling. The file
     * is read twice, first for its size and then for its pixels.
     */
    private Bitmap decodeScaledBitmap() {
        // The view's size is read when the result arrives, so it is zero if the view has not been
        // laid out yet.
        int targetW = pictureView.getWidth();
        int targetH = pictureView.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // Decoding bounds only fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(tempImagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;
        if (targetW > 0 && targetH > 0) {
            // Integer division: a 3000x2000 photo for a 500x500 view gives min(6, 4) = 4, so the
            // decode is 750x500 and still covers the view on both sides.
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // The decoder rounds this down to a power of two, so a factor of 6 acts as 4, and values
        // below 1 act as 1.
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
        // RESULT_CANCELED is 0, so every other result code, RESULT_OK (-1) included, is processed
        // here.
        if (resultCode != 0) {
            try {
                // Created before the switch so that case 201 can call the setters without its own
                // null check.
                if (pictureOption == null) {
                    pictureOption = new RatingPictureOptionModel();
                }

                switch (requestCode) {
                    case 101: {
                        // The path is used for the validity check and stored on the model, but the
                        // preview bitmap is loaded through the content Uri.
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
                                    Crashlytics.setString("current_action", "PollOptionsBinaryFragment::onActivityResult::FileNotFoundException");
                                    // This break leaves the request switch, so the preview and
                                    // pictureOption keep their earlier values, and no toast is
                                    // shown.
                                    break;
                                } catch (Throwable ex) {
                                    Crashlytics.logException(ex);
                                    Crashlytics.setString("current_action", "PollOptionsBinaryFragment::onActivityResult::Throwable");
                                    // Throwable also covers an OutOfMemoryError from decoding,
                                    // which is reported as an image that is too large.
                                    Toast.makeText(getActivity(), getActivity().getText(R.string.error_image_too_large), Toast.LENGTH_SHORT).show();
                                    break;
                                }

                                if (pictureOption == null) {
                                    pictureOption = new RatingPictureOptionModel();
                                }

                                // A null bitmap leaves any earlier picture choice in place.
                                if (rating != null) {
                                    pictureView.setImageBitmap(rating);
                                    pictureOption.setPath(imagepath);
                                    pictureOption.setUri(data.getData());
                                }
                            }
                        }
                        break;
                    }

                    case 201: {
                        pictureView.setImageBitmap(decodeScaledBitmap());
                        pictureOption.setPath(tempImagePath);
                        pictureOption.setUri(Uri.fromFile(tempImageFile));

                        // Clearing makes sure a later save or cancel does not see a capture that
                        // has already been consumed.
                        tempImagePath = "";
                        tempImageFile = null;
                        break;
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                Crashlytics.setString("current_action", "PollOptionsBinaryFragment::onActivityResult::General Exception");

                // Only Exception shows the user a toast; the Throwable branch below just logs.
                Toast.makeText(getActivity(), getActivity().getText(R.string.error_choose_different_picture), Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                Crashlytics.logException(e);
                Crashlytics.setString("current_action", "PollOptionsBinaryFragment::onActivityResult::General Throwable");
            }
        } else if (requestCode == 201 && tempImageFile != null) {
            // A cancelled capture leaves behind the empty file from createImageFile, and deleting
            // it keeps it out of the Pictures directory.
            tempImageFile.delete();
            tempImagePath = "";
            tempImageFile = null;
        }
    }
}
