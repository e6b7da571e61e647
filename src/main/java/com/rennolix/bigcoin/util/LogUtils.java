/*
 * Thin wrappers over android.util.Log that skip null text and are all gated by one constant
 * switch.
 */
package com.rennolix.bigcoin.util;

import android.util.Log;

/**
 * Debug logging helpers
 */
public class LogUtils {

    private static final String TAG = "Big coin";

    /**
     * Every method checks this constant; set to false, all logging calls do nothing.
     */
    private static final boolean CAN_LOG = true;

    /**
     * Print message info debug
     *
     * @param text content of information needed for the debug
     */
    public static void log(String text) {
        if (CAN_LOG) {
            if (text != null) Log.i(TAG, text);
        }
    }

    /**
     * Print message info debug
     *
     * @param b content of information needed for the debug
     */
    public static void log(boolean b) {
        if (CAN_LOG) {
            Log.i(TAG, Boolean.toString(b));
        }
    }

    /**
     * Print blue color information for the code
     *
     * @param key information to sort
     * @param text content of information needed for the debug
     */
    public static void logBlue(String key, String text) {
        if (CAN_LOG) {
            // logBlue writes at info level and logRed at error level, both using the caller's key
            // as the tag rather than TAG. A null key or null text is silently skipped.
            if (key != null && text != null) Log.i(key, text);
        }
    }

    /**
     * Print red color information for the code
     *
     * @param key information to sort
     * @param text content of information needed for the debug
     */
    public static void logRed(String key, String text) {
        if (CAN_LOG) {
            if (key != null && text != null) Log.e(key, text);
        }
    }
}
