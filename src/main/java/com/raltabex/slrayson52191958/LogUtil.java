package com.raltabex.slrayson52191958;

import android.util.Log;

import java.util.Locale;

/**
 * Log lines with String.format arguments.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(Locale.US, format, args));
    }
}
