// Stand-in for Crashlytics (a Fabric kit), which no registry serves: crash reports go to android.util.Log.
package com.a.a;

import android.util.Log;

import b.a.a.a.Kit;

/**
 * Needs no set-up, may be called from any thread and never throws: its callers sit in catch blocks.
 */
public class h extends Kit {

    private static final String TAG = "CrashReport";

    /** Reports a caught exception (logException). */
    public static void a(Throwable throwable) {
        try {
            Log.e(TAG, "caught exception", throwable);
        } catch (RuntimeException ignored) {
        }
    }

    /** Adds a line to the report log (log). */
    public static void a(String message) {
        try {
            Log.i(TAG, String.valueOf(message));
        } catch (RuntimeException ignored) {
        }
    }

    /** Records a key and its value (setString). */
    public static void a(String key, String value) {
        try {
            Log.d(TAG, key + " = " + value);
        } catch (RuntimeException ignored) {
        }
    }
}
