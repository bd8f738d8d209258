// Stand-in for the Facebook SDK 3 FacebookDialog, which no registry serves as a usable jar. The Open
// Graph dialog can be presented when the Facebook app is installed: present() hands the action to that
// app as a share Intent.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.model.OpenGraphAction;

public class FacebookDialog {

    static final String FACEBOOK_APP = "com.facebook.katana";

    private final Activity activity;
    private final OpenGraphAction action;

    FacebookDialog(Activity activity, OpenGraphAction action) {
        this.activity = activity;
        this.action = action;
    }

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

        private final Activity activity;
        private final OpenGraphAction action;

        public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String previewPropertyName) {
            this.activity = activity;
            this.action = action;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, action);
        }
    }

    /** Whether the Facebook app, which presents the dialog, is installed. */
    public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the action, with its properties as text, to the Facebook app; the call is returned for tracking. */
    public PendingCall present() {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_APP).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(action)));
        return new PendingCall();
    }
}
