// Stand-in for Google Play services' PlusShare, which no registry serves: a Google+ share is a share
// Intent handed to the system, and the deep-link id it carries can be read back from an incoming Intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

    private static final String EXTRA_DEEP_LINK_ID = "com.google.android.gms.plus.DEEP_LINK_ID";

    private PlusShare() {
    }

    /** The deep-link id that a shared post hands back to the app, or null. */
    public static String getDeepLinkId(Intent intent) {
        return intent != null ? intent.getStringExtra(EXTRA_DEEP_LINK_ID) : null;
    }

    public static class Builder {

        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId) {
            intent.putExtra(EXTRA_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        /** The share Intent: the text followed by the content link. */
        public Intent getIntent() {
            String body = text != null ? text.toString() : "";
            if (contentUrl != null) {
                body = body.length() > 0 ? body + "\n" + contentUrl : contentUrl.toString();
            }
            intent.putExtra(Intent.EXTRA_TEXT, body);
            return intent;
        }
    }
}
