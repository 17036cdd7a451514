package com.parse;

/** Lets each Robolectric test start Parse afresh: a real process initializes it once. */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        ParsePlugins.reset();
        ParseCorePlugins.getInstance().reset();
    }
}
