// Stand-in for Google Play services' Google+ API (Plus), which no registry serves (a sign-in service).
// The connected account is the device's Google account that GoogleApiClient connected as; its person is made
// from the account name, with a photo served by the backend replacement (the zenvirio.server setting).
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

        /** The connected account's person: display and given name are the part before "@", no family name. */
        public Person getCurrentPerson(GoogleApiClient client) {
            String account = client.getAccountName();
            if (account == null) {
                return null;
            }
            final String name = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
            final String server = System.getProperty("zenvirio.server");
            return new Person() {
                public String getDisplayName() {
                    return name;
                }

                public Name getName() {
                    return new Name() {
                        public String getGivenName() {
                            return name;
                        }

                        public boolean hasFamilyName() {
                            return false;
                        }

                        public String getFamilyName() {
                            return null;
                        }
                    };
                }

                public Image getImage() {
                    return new Image() {
                        public boolean hasImageUrl() {
                            return server != null;
                        }

                        public String getImageUrl() {
                            return server != null ? server + "/photo?sz=50" : null;
                        }
                    };
                }
            };
        }
    }

    public static final class Account {

        private Account() {
        }

        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            client.clearDefaultAccount();
        }
    }
}
