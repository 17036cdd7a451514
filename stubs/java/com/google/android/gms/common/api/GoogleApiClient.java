/*
 * Stand-in for Google Play services' GoogleApiClient. There is no Play services app to bind to:
 * connect() always succeeds, and the connection callbacks get onConnected in a message posted on
 * the main looper. The location and Places stand-ins use the client's Context.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private boolean mConnecting;
    private boolean mConnected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        if (mConnecting || mConnected) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            mConnecting = false;
            mConnected = true;
            for (ConnectionCallbacks callbacks : mCallbacks) {
                callbacks.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /** Kept for the caller's sake only: the stand-in never fails to connect. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Every API is available in the stand-ins, so the list is not kept. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mCallbacks);
        }
    }
}
