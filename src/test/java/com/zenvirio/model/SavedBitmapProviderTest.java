/*
 * Checks that SavedBitmapProvider, set up under the com.zenvirio.provider authority, serves a file
 * from the app's cache directory when the Uri path is a single file name. A three-byte file is
 * written and then opened read-only through openFile. A two-segment path gets null back, and a
 * name with no cached file throws FileNotFoundException.
 */
package com.zenvirio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedBitmapProviderTest {

	@Test
	public void servesCachedFilesByNameOnly() throws Exception {
		SavedBitmapProvider provider = Robolectric.setupContentProvider(SavedBitmapProvider.class, "com.zenvirio.provider");
		File cached = new File(provider.getContext().getCacheDir(), "share.png");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[] {1, 2, 3});
		}
		ParcelFileDescriptor fd = provider.openFile(Uri.parse("content://com.zenvirio.provider/share.png"), "r");
		assertNotNull(fd);
		try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
			// A count of 3 shows the descriptor points at the bytes just written, not at an empty
			// or different file.
			assertEquals(3, in.available());
		}
		// A path with more than one segment is answered with null rather than with an exception.
		assertNull(provider.openFile(Uri.parse("content://com.zenvirio.provider/a/b"), "r"));
		try {
			provider.openFile(Uri.parse("content://com.zenvirio.provider/missing.png"), "r");
			// This line runs only if openFile returns for a missing name; the AssertionError is
			// not caught by the FileNotFoundException clause, so it fails the test.
			throw new AssertionError("a missing file must not open");
		} catch (FileNotFoundException expected) {
		}
	}
}
