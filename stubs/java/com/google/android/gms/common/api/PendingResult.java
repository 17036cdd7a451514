/*
 * Stand-in for Google Play services' PendingResult: setResultCallback computes the result on a
 * background thread (the work may block, e.g. on the Geocoder) and hands it to the callback in a
 * message posted on the main looper.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class PendingResult<R> {
    private final Supplier<R> mWork;

    public PendingResult(Supplier<R> work) {
        mWork = work;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final R result = mWork.get();
            main.post(() -> callback.onResult(result));
        }).start();
    }
}
