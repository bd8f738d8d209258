// Stand-in for Google Play services' Google+ API (Plus), which no registry serves (a sign-in service).
// No Google account is ever connected here, so there is no current person or account name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class People {

        private People() {
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }

    public static final class Account {

        private Account() {
        }

        public String getAccountName(GoogleApiClient client) {
            return null;
        }

        /** There is no default account to forget. */
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
