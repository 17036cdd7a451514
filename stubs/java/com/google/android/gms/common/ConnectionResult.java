/*
 * Stand-in for Google Play services' ConnectionResult: the error code of a failed connection.
 * The stand-in GoogleApiClient always connects, so none is made by the stand-ins.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
