// Stand-in for Google Play services' GoogleApiClient, which no registry serves (a sign-in service).
// The device's Google accounts are those that Android's AccountManager holds with type com.google. connect()
// ends, later on the main thread, in onConnected when the user has chosen one of them, else in
// onConnectionFailed with SIGN_IN_REQUIRED; that result has a resolution only when the device holds a Google
// account: it starts SignInResolutionActivity, which keeps the account the user picks in the system account
// chooser, and the client connects as that account on the next connect(). The choice is kept on the device
// until the app clears the default account (its sign-out).
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    static final String GOOGLE = "com.google";
    private static final String CHOSEN_ACCOUNT = "ChosenAccount";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api, Object options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks, failedListeners);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;
    private final Runnable attempt = new Runnable() {
        @Override
        public void run() {
            if (chosenAccount() != null) {
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
                return;
            }
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(signInRequired());
            }
        }
    };

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
        this.context = context;
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
    }

    private static SharedPreferences choice(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    /** Keeps the account the user picked in the resolution screen. */
    static void choose(Context context, String accountName) {
        choice(context).edit().putString(CHOSEN_ACCOUNT, accountName).commit();
    }

    /** The account the user chose, while the device still holds it; else null. */
    private String chosenAccount() {
        String name = choice(context).getString(CHOSEN_ACCOUNT, null);
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE)) {
            if (account.name.equals(name)) {
                return name;
            }
        }
        return null;
    }

    /** SIGN_IN_REQUIRED, resolved by choosing one of the device's Google accounts in SignInResolutionActivity. */
    private ConnectionResult signInRequired() {
        final Account[] accounts = AccountManager.get(context).getAccountsByType(GOOGLE);
        return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED) {
            @Override
            public boolean hasResolution() {
                return accounts.length > 0;
            }

            @Override
            public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
                if (!hasResolution()) {
                    super.startResolutionForResult(activity, requestCode);
                }
                activity.startActivityForResult(new Intent(activity, SignInResolutionActivity.class), requestCode);
            }
        };
    }

    public void connect() {
        mainHandler.removeCallbacks(attempt);
        mainHandler.post(attempt);
    }

    /** Drops a connection attempt whose result has not been delivered yet, and the connection. */
    public void disconnect() {
        mainHandler.removeCallbacks(attempt);
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The connected account's name (what Plus.AccountApi answers), or null. */
    public String getAccountName() {
        return connected ? chosenAccount() : null;
    }

    /** Forgets the chosen account (Plus.AccountApi.clearDefaultAccount). */
    public void clearDefaultAccount() {
        choice(context).edit().remove(CHOSEN_ACCOUNT).commit();
    }
}
