// Stand-in for Google Play services' Api token (e.g. Plus.API), which no registry serves.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
