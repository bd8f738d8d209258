// Stand-in for the Pinterest "Pin It" SDK (PinIt), which no registry serves: a pin is handed to the
// system as a share Intent carrying its description, link and image address.
package com.pinterest.pinit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PinIt {

    private static String partnerId;
    private static boolean debugMode;

    private String imageUrl;
    private String url;
    private String description;

    public static void setPartnerId(String id) {
        partnerId = id;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Any current system can take the share Intent. */
    public static boolean meetsRequirements() {
        return true;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void share(Context context) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] { description, url, imageUrl }) {
            if (part != null && part.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (partnerId != null) {
            intent.putExtra("partner_id", partnerId);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (debugMode) {
            Log.d("PinIt", "pin: " + text);
        }
        context.startActivity(intent);
    }

    public void reset() {
        imageUrl = null;
        url = null;
        description = null;
    }
}
