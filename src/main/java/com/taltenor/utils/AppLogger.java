/*
 * Static wrappers over Android's Log that write only while the enabled flag is true. A static
 * boolean starts false, so every call is silent until the flag is set.
 */
package com.taltenor.utils;

import android.util.Log;

/**
 * Used to print logs in LogCat
 */
public class AppLogger {

    private static String TAG = "KeepThemSafe";
    private static boolean enabled;

    public static void error(String message) {
        if (enabled) log(Log.ERROR, TAG, message);
    }

    public static void errorWithTag(String tag, String message) {
        if (enabled) log(Log.ERROR, tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) log(Log.INFO, tag, message);
    }

    public static void debug(String tag, String message) {
        if (enabled) log(Log.DEBUG, tag, message);
    }

    public static void warning(String message) {
        if (enabled) log(Log.WARN, TAG, message);
    }

    public static void warningWithTag(String tag, String message) {
        if (enabled) log(Log.WARN, tag, message);
    }

    private static void log(int priority, String tag, String message) {
        // A null tag passed to errorWithTag, info, debug or warningWithTag falls back to TAG here.
        if (enabled) Log.println(priority, (tag != null) ? tag : TAG, message);
    }

    public static void googleError(String message) {
        // Skips log and writes at error level under a fixed tag, still only when enabled.
        if (enabled) Log.e("Google", message);
    }
}
