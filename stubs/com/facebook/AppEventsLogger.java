// Stand-in for the Facebook SDK 3 AppEventsLogger, which no registry serves as a usable jar: app
// events are not sent anywhere.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
