/*
 * Wraps android.util.Log with one switch for all output. Each level method passes its tag through
 * appendCallerClass, then writes to the platform log only while LOGGING_STATE is true, returning
 * the platform's result or 0.
 */
package be.draletor.util;

public class Log {

    public static boolean SHOW_CALLER_CLASS = true;
    /**
     * Public and mutable; setting it to false silences every method below from then on.
     */
    public static boolean LOGGING_STATE = true;

    public static String getCallerClass() throws Exception {
        // Index 0 is this method itself, so index 3 is the frame three calls up. If the stack is
        // shallower than that, the lookup throws ArrayIndexOutOfBoundsException.
        String className = new Exception().getStackTrace()[3].getClassName();

        return className;
    }

    public static int v(String tag, String msg) {
        tag = appendCallerClass(tag);

        // Returns what android.util.Log returns, the number of bytes written, or 0 when logging is
        // off.
        return (LOGGING_STATE) ? android.util.Log.v(tag, msg) : 0;
    }
    /**
     * Each logging method sends its tag through here, so a tag change made here reaches every
     * level at once.
     */
    private static String appendCallerClass(String tag) {
        return tag;
    }
    public static int v(String tag, String msg, Throwable tr) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.v(tag, msg, tr) : 0;
    }
    public static int d(String tag, String msg) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.d(tag, msg) : 0;
    }
    public static int d(String tag, String msg, Throwable tr) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.d(tag, msg, tr) : 0;
    }
    public static int i(String tag, String msg) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.i(tag, msg) : 0;
    }
    public static int i(String tag, String msg, Throwable tr) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.i(tag, msg, tr) : 0;
    }
    public static int w(String tag, String msg) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.w(tag, msg) : 0;
    }
    public static int w(String tag, String msg, Throwable tr) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.w(tag, msg, tr) : 0;
    }
    /**
     * Logs only the throwable, with no message.
     */
    public static int w(String tag, Throwable tr) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.w(tag, tr) : 0;
    }
    public static int e(String tag, String msg) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.e(tag, msg) : 0;
    }
    public static int e(String tag, String msg, Throwable tr) {
        tag = appendCallerClass(tag);

        return (LOGGING_STATE) ? android.util.Log.e(tag, msg, tr) : 0;
    }
}
