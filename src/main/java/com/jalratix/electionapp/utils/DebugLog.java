/*
 * Writes messages to the Android log at debug level; print only forwards to log.
 */
package com.jalratix.electionapp.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class DebugLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void print(String tag, String message) {
        log(tag, message);
    }
}
