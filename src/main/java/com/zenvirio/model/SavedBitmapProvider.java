/*
 * Content provider that only serves files from the app's cache directory for reading. onCreate
 * builds a URI matcher, and openFile resolves a matching URI to a cache file and opens it
 * read-only. The query, insert, update, delete and getType methods do nothing and return null or
 * 0.
 */
package com.zenvirio.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class SavedBitmapProvider extends ContentProvider {
	private UriMatcher uriMatcher = null;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// openFile uses this matcher, so onCreate must run before any file is opened.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		// Content URI pointing to the correct captured image (bitmap)
		uriMatcher.addURI("com.zenvirio.provider", "*", 1);
		
		return true;
	}
	
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        
        ParcelFileDescriptor returnDescriptor = null;
        int match = uriMatcher.match(uri);
        switch (match) {
	        case 1:
	        {
	            		// Caching file is called the same as the last segment of the URI;
	            		// only its name part is used so the path stays in the cache directory
		                String file = this.getContext().getCacheDir()
		                                + File.separator
		                                + new File(uri.getLastPathSegment()).getName();
		                // For the example URI this opens cacheDir/shot.png, and a segment such as
		                // "../x.png" is reduced to x.png. If the file does not exist, open throws
		                // FileNotFoundException to the caller.
		                returnDescriptor = ParcelFileDescriptor.open(new File(file),
		                                ParcelFileDescriptor.MODE_READ_ONLY);
		                break;
		            }
        }
            

        // Null when the URI did not match.
        return returnDescriptor;
    }	

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
