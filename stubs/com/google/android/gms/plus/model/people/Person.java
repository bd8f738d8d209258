// Stand-in for Google Play services' Google+ Person, which no registry serves: the signed-in user's
// profile as the app reads it.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    Name getName();

    Image getImage();

    interface Name {
        String getGivenName();

        boolean hasFamilyName();

        String getFamilyName();
    }

    interface Image {
        boolean hasImageUrl();

        String getImageUrl();
    }
}
