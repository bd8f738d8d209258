// Stand-in for Google Play services' ConnectionResult, which no registry serves: the outcome of a
// GoogleApiClient connection. This base has no resolution; GoogleApiClient gives one to SIGN_IN_REQUIRED
// when the device holds a Google account.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
    }
}
