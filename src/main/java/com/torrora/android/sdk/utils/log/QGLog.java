/*
 * Tags every line QGSDK. d is dropped until setDebugMod(true), while e always logs.
 */
package com.torrora.android.sdk.utils.log;

import android.util.Log;

/**
 * The SDK's log: debug lines are written only in debug mode.
 */
public class QGLog {
    private static final String TAG = "QGSDK";
    /**
     * The flag is static, so one switch governs the whole process, and it starts off.
     */
    private static boolean debug = false;

    public static void setDebugMod(boolean debugMod) {
        debug = debugMod;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
