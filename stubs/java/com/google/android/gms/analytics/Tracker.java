/*
 * Stand-in for Google Play services' analytics Tracker: logs each hit, with the current screen
 * name, through android.util.Log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private final int mConfigResId;
    private String mScreenName;

    Tracker(int configResId) {
        mConfigResId = configResId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d(GoogleAnalytics.TAG, "tracker 0x" + Integer.toHexString(mConfigResId) + " screen " + mScreenName + ": " + hit);
    }
}
