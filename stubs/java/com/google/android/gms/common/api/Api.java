/*
 * Stand-in for Google Play services' Api: names an API a GoogleApiClient is built with. In the
 * stand-ins every API is always available, so it is only a label.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
