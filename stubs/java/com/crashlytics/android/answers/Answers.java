// Stand-in for Crashlytics Answers (usage analytics): events are written to the Android log
// instead of being sent anywhere.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, "content view " + event);
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "custom event " + event);
    }
}
