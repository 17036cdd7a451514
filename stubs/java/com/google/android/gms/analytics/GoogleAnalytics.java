/*
 * Stand-in for Google Play services' GoogleAnalytics: nothing is sent anywhere; it hands out
 * Trackers, which only log their hits with android.util.Log.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        Log.d(TAG, "local dispatch period " + seconds + " s");
    }

    /** configResId names the tracker's XML configuration; the stand-in only logs it. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    public void dispatchLocalHits() {
        Log.d(TAG, "dispatch local hits");
    }
}
