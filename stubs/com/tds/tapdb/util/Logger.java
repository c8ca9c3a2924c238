/*
 * Stand-in for the TapDB SDK helpers beside com.tds.tapdb.util.EmulatorDetector, which no registry
 * serves here. Only the members the detector calls.
 */
package com.tds.tapdb.util;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("TapDB", message);
    }
}
