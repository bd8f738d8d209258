// Stand-in for the screen through which Google Play services resolves "sign-in required" (a sign-in service).
// It starts the system account chooser for the device's Google accounts (AccountManager type com.google),
// keeps the account of an answer the user confirmed as the chosen one, and answers the app's request with the
// chooser's result code.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInResolutionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                    new String[] {GoogleApiClient.GOOGLE}, null, null, null, null), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode == RESULT_OK && accountName != null) {
            GoogleApiClient.choose(this, accountName);
        }
        setResult(resultCode);
        finish();
    }
}
