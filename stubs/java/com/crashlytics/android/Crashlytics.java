// Stand-in for the Crashlytics crash reporter: the app only reports caught exceptions, which are
// written to the Android log instead of being sent anywhere.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }
}
