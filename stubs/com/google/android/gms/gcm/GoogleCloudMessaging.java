// Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves: registration gives
// this installation a registration id of its own, made from the sender ids and a random UUID.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("no sender id");
        }
        StringBuilder id = new StringBuilder();
        for (String senderId : senderIds) {
            id.append(senderId).append(':');
        }
        return id.append(UUID.randomUUID()).toString();
    }
}
