/*
 * Writes a throwable to Android's error log under tag VVP.
 */
package com.bravano.vvportal.logs;

import android.util.Log;

public class LogTool {
    public static void error(Throwable throwable) {
        Log.e("VVP", "error", throwable);
    }
}
