// Stand-in for the GCM client library's GCMBaseIntentService (gcm.jar), which no registry serves: it
// hands each push message and each registration result to the app's subclass.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public abstract class GCMBaseIntentService extends IntentService {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    /** A push message arrived. */
    protected abstract void onMessage(Context context, Intent intent);

    /** The device got this registration id. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** Registration failed with this error. */
    protected abstract void onError(Context context, String errorId);

    /** This registration id is no longer the device's. */
    protected abstract void onUnregistered(Context context, String registrationId);

    /**
     * Any other action (such as the app's own notification-cancelled intents, which its receiver
     * forwards here too) is ignored. A wake lock taken by the receiver is released in any case.
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Context context = getApplicationContext();
            String action = intent.getAction();
            if (ACTION_RECEIVE.equals(action)) {
                onMessage(context, intent);
            } else if (ACTION_REGISTRATION.equals(action)) {
                if (intent.getStringExtra(EXTRA_ERROR) != null) {
                    onError(context, intent.getStringExtra(EXTRA_ERROR));
                } else if (intent.hasExtra(EXTRA_UNREGISTERED)) {
                    onUnregistered(context, intent.getStringExtra(EXTRA_UNREGISTERED));
                } else if (intent.getStringExtra(EXTRA_REGISTRATION_ID) != null) {
                    onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
                }
            }
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
