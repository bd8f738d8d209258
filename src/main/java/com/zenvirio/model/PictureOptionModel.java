package com.zenvirio.model;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zenvirio.app.CommonUtils;

import java.io.File;

/**
 * Holds up to three picture options; each slot keeps a File, its path, a Bitmap, a size value, a
 * Uri and a flag saying whether the file was accepted.
 */
public class PictureOptionModel {

    /**
     * PictureOptionModel obj var setups
     *
     */

    private Boolean optionOneSet = false;
    private Boolean optionTwoSet = false;
    private Boolean optionThreeSet = false;


    private Bitmap optionOneBitmap = null;
    private Bitmap optionTwoBitmap = null;
    private Bitmap optionThreeBitmap = null;

    /**
     * -1 means no file is loaded. Otherwise it holds what CommonUtils.getFileSize gives for the
     * file's absolute path.
     */
    private long optionOneHash = -1;
    private long optionTwoHash = -1;
    private long optionThreeHash = -1;

    private File optionOneFile = null;
    private File optionTwoFile = null;
    private File optionThreeFile = null;

    private String optionOnePath = "";
    private String optionTwoPath = "";
    private String optionThreePath = "";

    private Uri optionOneUri = null;
    private Uri optionTwoUri = null;
    private Uri optionThreeUri = null;

    public PictureOptionModel() {}

    // ----------------------------------------------------------------------------------------
    // Public Methods
    // ----------------------------------------------------------------------------------------

    /**
     * Has All Options
     * @description returns true if all options are set
     * @return Boolean
     */
    public Boolean hasAllOptions() {
        // make sure all options are set
        if (optionOneSet && optionTwoSet && optionThreeSet) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Set Option One Uri
     * @param pictureUri Uri passed in
     */
    public void setOptionOneUri(Uri pictureUri) {
        // A null Uri is ignored, so a Uri cannot be cleared through this setter once it is set.
        if (pictureUri != null) {
            optionOneUri = pictureUri;
        }
    }

    /**
     * Set Option One File
     * @param  optionFile File object
     */
    public void setOptionOneFile(File optionFile) {
        // set bitmap and other items
        if (optionFile == null || optionFile.exists() == false) {
            optionOneFile = null;
            optionOneHash = -1;
            optionOneBitmap = null;
            optionOneSet = false;
            throw new IllegalArgumentException("PictureOptionModel: " +
                    "setOptionOneFile(FILE), file is null or doesn't exist.");
        } else {
            optionOneFile = optionFile;
            // Stores the absolute form, which overwrites any raw path set by setOptionOnePath.
            optionOnePath = optionFile.getAbsolutePath();
            optionOneHash = CommonUtils.getFileSize(optionFile.getAbsolutePath());
            optionOneBitmap = CommonUtils.loadBitmapFromFile(optionOneFile);
            optionOneSet = true;
        }
    }

    /**
     * Set Option One Path
     * @param path Path to file
     */
    public void setOptionOnePath(String path) {

        // guard against empty string
        if (path.isEmpty()) {
            throw new IllegalArgumentException("PictureOptionModel: " +
                    "setOptionOneFile(PATH), path cannot be empty.");
        }

        // Create file object
        File optionFile = new File(path);

        // set path
        this.optionOnePath = path;

        // set file
        setOptionOneFile(optionFile);

    }

    /**
     * Get Option One Uri
     * @return Uri optionOneUri
     */
    public Uri getOptionOneUri() {
        return optionOneUri;
    }

    /**
     * Set Option Two Uri
     * @param pictureUri to set
     */
    public void setOptionTwoUri(Uri pictureUri) {
        if (pictureUri != null) {
            optionTwoUri = pictureUri;
        }

    }

    /**
     * Set Option Two File
     * @param optionFile   File to set
     */
    public void setOptionTwoFile(File optionFile) {
        // set bitmap and other items
        if ( optionFile == null || optionFile.exists() == false) {
            optionTwoFile = null;
            optionTwoHash = -1;
            optionTwoBitmap = null;
            optionTwoSet = false;
            throw new IllegalArgumentException("PictureOptionModel: " +
                    "setOptionTwoFile(FILE), file is null or doesn't exist");
        } else {
            optionTwoFile = optionFile;
            optionTwoPath = optionFile.getAbsolutePath();
            optionTwoHash = CommonUtils.getFileSize(optionFile.getAbsolutePath());
            optionTwoBitmap = CommonUtils.loadBitmapFromFile(optionFile);
            optionTwoSet = true;
        }
    }

    /**
     * Set Option Two Path
     * @param path  String to set
     */
    public void setOptionTwoPath(String path) {

        // guard against empty string
        if (path.isEmpty()) {
            throw new IllegalArgumentException("PictureOptionModel: " +
                    "setOptionTwoFile(PATH), path cannot be empty");
        }

        // Create file object
        File optionFile = new File(path);

        // set path
        this.optionTwoPath = path;

        // set file
        setOptionTwoFile(optionFile);

    }

    /**
     * Get Option Two Uri
     * @return  Uri of Two
     */
    public Uri getOptionTwoUri() {
        return optionTwoUri;
    }

    /**
     * Set Option Three Uri
     * @param pictureUri    Uri to set
     */
    public void setOptionThreeUri(Uri pictureUri) {
        if (pictureUri != null) {
            optionThreeUri = pictureUri;
        }

    }

    /**
     * Set Option Three File
     * @param optionFile    File to set
     */
    public void setOptionThreeFile(File optionFile) {
        // set bitmap and other items
        if ( optionFile == null || optionFile.exists() == false) {
            optionThreeFile = null;
            optionThreeHash = -1;
            optionThreeBitmap = null;
            optionThreeSet = false;
            throw new IllegalArgumentException("PictureOptionModel: " +
                    "setOptionThreeFile(FILE), file is null or doesn't exist.");
        } else {
            optionThreeFile = optionFile;
            optionThreePath = optionFile.getAbsolutePath();
            optionThreeHash = CommonUtils.getFileSize(optionFile.getAbsolutePath());
            optionThreeBitmap = CommonUtils.loadBitmapFromFile(optionFile);
            optionThreeSet = true;
        }
    }

    /**
     * Set Option Three Path
     * @param path  String to set
     */
    public void setOptionThreePath(String path) {

        // guard against empty string
        if (path.isEmpty()) {
            throw new IllegalArgumentException("PictureOptionModel: " +
                    "setOptionThreeFile(PATH), path cannot be empty");
        }

        // Create file object
        File optionFile = new File(path);

        // set path
        this.optionThreePath = path;

        // set file
        setOptionThreeFile(optionFile);

    }

    /**
     * Get Option Three Uri
     * @return  Uri optionThreeUri
     */
    public Uri getOptionThreeUri() {
        return optionThreeUri;
    }

}
