// Stand-in for the Facebook SDK 3 Settings, which no registry serves as a usable jar: nothing to set up.
package com.facebook;

import android.content.Context;

public final class Settings {

    private Settings() {
    }

    public static void sdkInitialize(Context context) {
    }
}
