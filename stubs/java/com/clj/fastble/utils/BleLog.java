// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only;
// log lines under the tag "FastBle", printed while BleManager.enableLog(true).
package com.clj.fastble.utils;

import android.util.Log;

public final class BleLog {
    public static boolean isPrint = true;
    private static final String TAG = "FastBle";

    public static void d(String msg) {
        if (isPrint && msg != null) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (isPrint && msg != null) Log.i(TAG, msg);
    }
}
