/*
 * Holds one picture option, either as a file on disk with its loaded bitmap or as a Uri. setPath
 * builds a File and hands it to setFile, which fills path, fileId and bitmap and sets hasFile. A
 * missing file resets those fields and throws.
 */
package com.zenvirio.model;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zenvirio.app.CommonUtils;

import java.io.File;

public class RatingPictureOptionModel {


    private Boolean hasFile = false;

    private Bitmap bitmap = null;
    private long fileId = -1;
    private File file = null;
    private String path = "";

    private Uri uri = null;

    public Boolean getHasFile() {
        return hasFile;
    }

    public void setUri(Uri uri) {

        // A null uri is ignored, so the previous uri is kept.
        if (uri == null)
            return;

        this.uri = uri;
    }

    /**
     * On a null or missing file, this resets file, fileId, bitmap and hasFile before throwing, but
     * leaves path and uri as they were.
     */
    public void setFile(File file) {

        if (file == null || (file.exists() == false)) {
            this.file = null;

            fileId = -1;
            bitmap = null;
            hasFile = false;

            throw new IllegalArgumentException("RatingPictureOptionModel: setOptionOneFile(FILE), file is null or doesn't exist.");
        }

        this.file = file;
        this.path = file.getAbsolutePath();

        // fileId holds the size reported by CommonUtils.getFileSize for this path, not a separate
        // identifier.
        fileId = CommonUtils.getFileSize(file.getAbsolutePath());
        bitmap = CommonUtils.loadBitmapFromFile(this.file);
        hasFile = true;
    }

    public void setPath(String path) {

        // A null path throws NullPointerException from isEmpty here rather than
        // IllegalArgumentException.
        if (path.isEmpty())
            throw new IllegalArgumentException("RatingPictureOptionModel: setOptionOneFile(PATH), path cannot be empty.");

        File file = new File(path);

        // this should set the internal file properties
        this.path = path;
        // path is assigned first, so if the file does not exist it keeps the new value while
        // hasFile is false.
        setFile(file);

    }

    public Uri getUri() {
        return uri;
    }
}
