// Stand-in for the GCM client library's GCMRegistrar (gcm.jar), which no registry serves. It keeps the
// device's registration id (made from the sender ids and a random UUID) and tells the app's
// GCMBaseIntentService subclass when it is given or dropped.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String TAG = "GCMRegistrar";
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REGISTRATION_ID = "regId";

    private GCMRegistrar() {
    }

    /** These stand-ins work on any device. */
    public static void checkDevice(Context context) {
    }

    /** The service that gets the results is looked up when they are delivered. */
    public static void checkManifest(Context context) {
    }

    /** Gives the device a new registration id. */
    public static void register(Context context, String... senderIds) {
        StringBuilder id = new StringBuilder();
        for (String senderId : senderIds) {
            id.append(senderId).append(':');
        }
        id.append(UUID.randomUUID());
        prefs(context).edit().putString(KEY_REGISTRATION_ID, id.toString()).commit();
        deliver(context, new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, id.toString()));
    }

    /** Drops the registration id, which the app is then told about. */
    public static void unregister(Context context) {
        String id = prefs(context).getString(KEY_REGISTRATION_ID, "");
        prefs(context).edit().remove(KEY_REGISTRATION_ID).commit();
        deliver(context, new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, id));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Starts the app's own subclass of the base service (declared in its manifest) with the result. */
    private static void deliver(Context context, Intent result) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name, false, context.getClassLoader()))) {
                        result.setClassName(context, service.name);
                        context.startService(result);
                        return;
                    }
                }
            }
            Log.w(TAG, "no GCM service declared in the manifest");
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.w(TAG, "cannot deliver the registration result", e);
        }
    }
}
