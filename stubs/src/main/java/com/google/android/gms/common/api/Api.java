/*
 * Stand-in for Google Play services' Api: names one service API that a GoogleApiClient is built
 * with (such as LocationServices.API).
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
