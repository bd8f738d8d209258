// Stand-in for Crashlytics (a Fabric kit), which no registry serves: crash reports go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Needs no set-up, may be called from any thread and never throws: its callers sit in catch blocks.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "CrashReport";

    /** Reports a caught exception. */
    public static void logException(Throwable throwable) {
        try {
            Log.e(TAG, "caught exception", throwable);
        } catch (RuntimeException ignored) {
        }
    }

    /** Adds a line to the report log. */
    public static void log(String message) {
        try {
            Log.i(TAG, String.valueOf(message));
        } catch (RuntimeException ignored) {
        }
    }

    /** Records a key and its value. */
    public static void setString(String key, String value) {
        try {
            Log.d(TAG, key + " = " + value);
        } catch (RuntimeException ignored) {
        }
    }
}
