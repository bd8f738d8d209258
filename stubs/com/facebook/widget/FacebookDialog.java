// Stand-in for the Facebook SDK 3 FacebookDialog, which no registry serves as a usable jar. There is no
// Facebook app here, so no Open Graph dialog can be presented and the app shows its own message.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.model.OpenGraphAction;

public class FacebookDialog {

    public enum OpenGraphActionDialogFeature {
        OG_ACTION_DIALOG
    }

    public static class PendingCall {
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class OpenGraphActionDialogBuilder {

        public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String previewPropertyName) {
        }

        public FacebookDialog build() {
            return new FacebookDialog();
        }
    }

    public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features) {
        return false;
    }

    /** Nothing can present the dialog; the call is returned for tracking all the same. */
    public PendingCall present() {
        return new PendingCall();
    }
}
